/*
 * Lists award records in a RecyclerView using the same bill_list_itme row as the bill list, one
 * row per element of datas. Each row shows the split create_time, a fixed type label, the money
 * rounded to two decimals and the award name. Row taps are passed by position to an optional
 * listener.
 */
package com.liu.carwash.model.fragment.assets.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liu.carwash.R
import com.liu.carwash.model.response.AwardDataResponse

import java.math.BigDecimal

class IncomeAdapter (var datas:List<AwardDataResponse>)
    : RecyclerView.Adapter<IncomeAdapter.ItemHoder>() {
    interface OnItemClickListener{
        fun onItemClick(position:Int)
    }
    interface OnBuyClickListener{
        fun onBuyClick(position:Int)
    }
    /**
     * Null until setOnItemClickListener is called; while it is null, taps are ignored.
     */
    private var mOnItemClickListener: OnItemClickListener?=null
    private var mOnBuyClickListener: OnBuyClickListener?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bill_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(datas[position])
        // The listener captures the position given to this bind, so it reports that index.
        holder.view.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(position)
            }
        }
    }
    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(news: AwardDataResponse) {
            // As in the bill list, the text before the first space of create_time goes to tvDate
            // and the text after it goes to tvWeek.
            view.findViewById<TextView>(R.id.tvDate).text = news.create_time.split(" ")[0]
            view.findViewById<TextView>(R.id.tvWeek).text = news.create_time.split(" ")[1]
            // Every row shows the same fixed label in the type column.
            view.findViewById<TextView>(R.id.tvType).text = "奖金类型"
            // Rounds half up to two decimal places, so 2.5 becomes "2.50" and 0.125 becomes
            // "0.13".
            view.findViewById<TextView>(R.id.tvIntegral).text = BigDecimal(news.money).setScale(2,BigDecimal.ROUND_HALF_UP).toString()
            view.findViewById<TextView>(R.id.tvState).text = news.award_name
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
    fun setOnBuyClickListener(onBuyClickListener: OnBuyClickListener){
        this.mOnBuyClickListener = onBuyClickListener
    }

}
