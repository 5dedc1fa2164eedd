/*
 * Wraps a list of order summaries together with a count that is kept as text.
 */
package com.liu.carwash.model.response

data class OrderResponse(val data:List<OrderDataRespone>,val count:String)
