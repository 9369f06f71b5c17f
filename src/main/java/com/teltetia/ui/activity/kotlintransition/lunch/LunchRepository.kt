/*
 * Sends a meal reservation as a JSON body through the shared API client and returns the server's
 * "result" string. It returns "fail" when the response is unsuccessful or has no body.
 */
package com.teltetia.ui.activity.kotlintransition.lunch

import com.google.gson.JsonObject
import com.teltetia.global.Global
import com.teltetia.service.Client.apiClient
import java.io.IOException

class LunchRepository {
    var apiclient = Global.getInstance().apiClient

    @Throws(IOException::class)
    fun makereservation(nbPersons: Int, date: String, mealType: String, phone: String, childId: Int) : String {
        val postbody = JsonObject()
        postbody.addProperty("nb_persons",nbPersons )
        postbody.addProperty("date",date )
        postbody.addProperty("meal_type",mealType)
        postbody.addProperty("phone",phone )
        postbody.addProperty("child_id",childId)
        // The synchronous execute() blocks its caller, so this call must run off the main thread,
        // and network errors propagate as IOException.
        val responce = apiclient.makeMealReservation(postbody).execute()
        if (responce.isSuccessful&& responce.body() != null) {
            val get = responce.body()!!.get("result").asString
            get?.apply {
                return get
            }
        }
        return "fail"
    }
}
