/*
 * Holds a page of bill entries, with count, page and page size all kept as text.
 */
package com.liu.carwash.model.response

data class OutBillListResponse(
    val count: String,
    val page: String,
    val pagesize: String,
    val data: List<InBillListDataResponse>
)
