/*
 * Shows photos from a list of ImageBean, loading each item's imageShowPickerUrl into an inflated
 * photo_list_itme row with Glide. onBindViewHolder sends row taps to the one registered
 * OnItemClickListener with the row's position. When hasDelete is true, taps on the delete icon go
 * to the same listener. The list is held by reference and getItemCount reads its size each time,
 * so a caller that edits datas must also notify the adapter.
 */
package com.liu.carwash.model.fragment.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.carwash.R
import com.liu.carwash.model.response.ImageBean

import java.util.ArrayList

class PhotoAdapter(
    var datas: ArrayList<ImageBean>,
    var hasDelete: Boolean
) :
    RecyclerView.Adapter<PhotoAdapter.ItemHoder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onDeleteClick(position: Int)
    }

    /**
     * Only one listener is kept: a later setOnItemClickListener call replaces the earlier one, and
     * while none is set, taps do nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        return ItemHoder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.photo_list_itme, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(datas[position])
        // The callback receives the index this row had when it was last bound, captured in the
        // lambda at bind time.
        holder.view.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener?.let {
                    it.onItemClick(position)
                }?:{
                    throw  NullPointerException()
                }.invoke()
            }

        }
        // Visibility is set in both branches so that a recycled holder never keeps the delete-icon
        // state from an earlier bind, since hasDelete is a var that can change.
        if(hasDelete){
            holder.view.findViewById<ImageView>(R.id.ivDelete).visibility=View.VISIBLE
            holder.view.findViewById<ImageView>(R.id.ivDelete).setOnClickListener{
                if (mOnItemClickListener != null) {
                    mOnItemClickListener?.let {
                        it.onDeleteClick(position)
                    }?:{
                        throw  NullPointerException()
                    }.invoke()
                }
            }
        }else{
            holder.view.findViewById<ImageView>(R.id.ivDelete).visibility=View.GONE
        }
    }


    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(news: ImageBean) {

            // The same icon_eorr drawable is shown while the image loads and again if the load
            // fails.
            Glide.with(view.context).load(news.imageShowPickerUrl)
                .apply(RequestOptions().placeholder(R.mipmap.icon_eorr).error(R.mipmap.icon_eorr))
                .into(view.findViewById<ImageView>(R.id.ivPhoto))

        }
    }
}
