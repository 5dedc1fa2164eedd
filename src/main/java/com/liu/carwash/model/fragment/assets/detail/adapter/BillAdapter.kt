/*
 * Shows bill entries in a RecyclerView, one bill_list_itme row per element of datas, and reports
 * row taps by position to an optional listener. The list is read straight from datas on each bind,
 * so when the owner replaces datas it must also notify the adapter.
 */
package com.liu.carwash.model.fragment.assets.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liu.carwash.R
import com.liu.carwash.model.response.InBillListDataResponse

class BillAdapter (var datas:List<InBillListDataResponse>)
    : RecyclerView.Adapter<BillAdapter.ItemHoder>() {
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
        // The listener captures the position given to this bind, so it reports that index to the
        // owner.
        holder.view.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(position)
            }
        }
    }
    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(news: InBillListDataResponse) {
            // create_time is split on spaces: text before the first space goes to tvDate and text
            // after it to tvWeek, and anything after a second space is dropped.
            view.findViewById<TextView>(R.id.tvDate).text = news.create_time.split(" ")[0]
            view.findViewById<TextView>(R.id.tvWeek).text = news.create_time.split(" ")[1]
            // The amount is shown unformatted in the integral column, and bill_type fills the
            // state column.
            view.findViewById<TextView>(R.id.tvIntegral).text = news.account
            view.findViewById<TextView>(R.id.tvState).text = news.bill_type
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
    fun setOnBuyClickListener(onBuyClickListener: OnBuyClickListener){
        this.mOnBuyClickListener = onBuyClickListener
    }

}
