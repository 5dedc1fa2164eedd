/*
 * Shows rank entries in a RecyclerView, one line of text per row. onCreateViewHolder inflates a
 * row, and onBindViewHolder fills it through ItemHoder.bind and attaches a click handler. That
 * handler sends the row position to the listener stored by setOnItemClickListener.
 */
package com.liu.carwash.model.fragment.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liu.carwash.R
import com.liu.carwash.model.response.RankListResponse

class LevelAadpter(var datas: List<RankListResponse>) : RecyclerView.Adapter<LevelAadpter.ItemHoder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Null until setOnItemClickListener is called, and any tap before then does nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelAadpter.ItemHoder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.level_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: LevelAadpter.ItemHoder, position: Int) {
        holder.bind(datas[position])
        // The listener is read when the tap happens, so one set after binding still gets the
        // click.
        holder.view.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(news: RankListResponse) {
            // Joins remark, the fixed word and name with no separators, so remark A and name B
            // show as A成为B.
            view.findViewById<TextView>(R.id.tvLevel).text = news.remark + "成为" + news.name
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }
}
