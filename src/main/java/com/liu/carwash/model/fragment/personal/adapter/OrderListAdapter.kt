/*
 * Shows service orders in a RecyclerView, one row per order. Each row has the appointment time,
 * customer, masked phone, vehicle details, service, amount, address and a status. ItemHoder.bind
 * formats these values and uses the order's state code to choose the status label, badge image and
 * map button. onBindViewHolder attaches two handlers to each row, one on the whole row and one on
 * the map button. Each handler passes the position to the listener stored by its own setter, and
 * does nothing while that listener is null.
 */
package com.liu.carwash.model.fragment.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liu.carwash.R
import com.liu.carwash.model.response.OrderDataRespone

import java.math.BigDecimal

class OrderListAdapter(var datas: List<OrderDataRespone>) : RecyclerView.Adapter<OrderListAdapter.ItemHoder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    interface OnMapClickListener {
        fun onMapClick(position: Int)
    }

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Set only through setOnMapClickListener. While it is null, taps on the map button do nothing.
     */
    private var mOnMapClickListener: OnMapClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListAdapter.ItemHoder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.order_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: OrderListAdapter.ItemHoder, position: Int) {
        holder.bind(datas[position])
        holder.view.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
        // Set again on every bind, so on a recycled view this replaces the handler and position
        // from the view's earlier binding.
        holder.view.findViewById<TextView>(R.id.tvMap).setOnClickListener {
            mOnMapClickListener?.onMapClick(position)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    fun setOnMapClickListener(onMapClickListener: OnMapClickListener) {
        mOnMapClickListener = onMapClickListener
    }



    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(news: OrderDataRespone) {
            // Null vehicle fields become empty strings, so the config line shows blank gaps
            // instead of null values.
            val car_model = if (news.car_model != null) news.car_model else ""
            val car_number = if (news.car_number != null) news.car_number else ""
            val car_color = if (news.car_color != null) news.car_color else ""
            view.findViewById<TextView>(R.id.tvDate).text = news.appoint_time
            view.findViewById<TextView>(R.id.tvName).text = news.name
            val phone = news.phone
            // Mask the middle digits of the phone number
            view.findViewById<TextView>(R.id.tvNumber).setText(phone.substring(0, 3).plus("****").plus(phone.substring(7)))
            // Joins the fields with three spaces and adds two trailing spaces. An empty field
            // keeps its spaces, so model X, empty color and number Y give "X      Y  ".
            view.findViewById<TextView>(R.id.tvConfig).text = car_model.plus("   ").plus(car_color).plus("   ").plus(car_number).plus("  ")
            view.findViewById<TextView>(R.id.tvDemand).text = news.service_name
            // Rounds the amount to two decimals, half up, and appends 元. For example, 0.125
            // becomes 0.13元 and 12.5 becomes 12.50元.
            view.findViewById<TextView>(R.id.tvElement).text = BigDecimal(news.money).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元"
            view.findViewById<TextView>(R.id.tvAreeder).text = news.address
            // Clears the badge first because rows are recycled. Only states 4 and 5 set a badge
            // image and only state 2 sets its text, so without this a row could keep an earlier
            // order's badge.
            view.findViewById<TextView>(R.id.tvState).background = null
            view.findViewById<TextView>(R.id.tvState).text = ""
            // Codes 0, 1, 3, 4 and 5 hide the map button and show their label in tvStates. Code 2
            // hides tvStates, shows the map button and puts its label in tvState instead.
            if (news.state == "0") {
                view.findViewById<TextView>(R.id.tvStates).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvMap).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvStates).text = "待支付"
            } else if (news.state == "1") {
                view.findViewById<TextView>(R.id.tvMap).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvStates).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvStates).text = "待接单"
            } else if (news.state == "2") {
                view.findViewById<TextView>(R.id.tvMap).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvStates).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvState).text = "已接单"
            } else if (news.state == "3") {
                view.findViewById<TextView>(R.id.tvMap).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvStates).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvStates).text = "已完成"
            } else if (news.state == "4") {
                // States 4 and 5 also use an image as tvState's background, and its text stays
                // empty from the reset above.
                view.findViewById<TextView>(R.id.tvState).background = view.context.resources.getDrawable(R.mipmap.icon_yiwanc)
                view.findViewById<TextView>(R.id.tvMap).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvStates).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvStates).text = "已取消"
            }  else if (news.state == "5") {
                view.findViewById<TextView>(R.id.tvState).background = view.context.resources.getDrawable(R.mipmap.icon_che)
                view.findViewById<TextView>(R.id.tvMap).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvStates).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvStates).text = "未完成"
            }

        }
    }
}
