/*
 * Shows team members in a RecyclerView, each row with a circular avatar, name, date, phone, two
 * figures and a slanted tag. Rows are inflated in onCreateViewHolder and filled by ItemHoder.bind.
 * bind also shows or hides the divider and achievement block according to is_staff. Row taps send
 * the position to the listener stored by setOnItemClickListener.
 */
package com.liu.carwash.model.fragment.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.carwash.R
import com.liu.carwash.model.response.TotalTeamResponse
import com.liu.carwash.view.mySlantedTextView

class MentorAdapter(var datas: List<TotalTeamResponse>) : RecyclerView.Adapter<MentorAdapter.ItemHoder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentorAdapter.ItemHoder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mentor_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: MentorAdapter.ItemHoder, position: Int) {
        holder.bind(datas[position])
        // The handler keeps this bind's position and reads the listener only when the row is
        // tapped, so a listener set later still receives clicks.
        holder.view.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(news: TotalTeamResponse) {
            // Glide loads head_image without blocking and crops it to a circle. The same icon
            // shows while loading and when the load fails.
            Glide.with(view.context).load(news.head_image).apply(
                    RequestOptions().error(R.mipmap.icon_photo)
                            .placeholder(R.mipmap.icon_photo)
                            .circleCrop()
            ).into(view.findViewById<ImageView>(R.id.ivPhoto));
            // Every bind overwrites all five text fields, so a recycled row never shows the values
            // of the member it held before.
            view.findViewById<TextView>(R.id.tvName).text = news.nick_name
            view.findViewById<TextView>(R.id.tvDate).text = news.create_time
            view.findViewById<TextView>(R.id.tvNumber).text = news.phone
            view.findViewById<TextView>(R.id.tvRecom).text = news.staff_total_direct
            view.findViewById<TextView>(R.id.tvAchieve).text = news.group_achievement_money
            // is_staff "0" tags the row with the staff label and shows the divider and achievement
            // block. "1" gives the user label and sets both to GONE, so they take no space in the
            // row.
            if (news.is_staff == "0") {
                view.findViewById<mySlantedTextView>(R.id.tvRightTest).setText("员工")
                view.findViewById<View>(R.id.view).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.llAchieve).visibility = View.VISIBLE

            }
            else if(news.is_staff == "1"){
                view.findViewById<mySlantedTextView>(R.id.tvRightTest).setText("用户")
                view.findViewById<View>(R.id.view).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.llAchieve).visibility = View.GONE
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }
}
