/*
 * Decides when to open RateApplicationActivity from timestamps stored in the private "ratedate"
 * preferences. showRatePopup checks the keys from the latest stage back to the first, and compares
 * the one it finds with the current time in whole days. Each call either records a stage or shows
 * the screen and advances at most one stage, so the gaps grow from 2 to 3 to 4 and then 16 days.
 */
package com.teltetia.util

import android.content.Context
import android.content.Intent
import android.util.Log
import com.teltetia.ui.activity.RateApplicationActivity
import java.util.Date

class RateApplication {

    companion object {
        val accesString: String ="ratedate"
        val first: String ="first"
        val second: String ="second"
        val third: String ="third"
        val fourth: String ="fourth"
        var rated: String ="rated"

        fun showRateActivity(context: Context) {
            context.startActivity(Intent(context,RateApplicationActivity::class.java))
        }


        /**
         * Takes the absolute gap in milliseconds and divides by 86,400,000, truncating. For
         * example, a 36-hour gap gives 1 day.
         */
        fun calculateDayBetweenDate(previousDate: Long, newDate: Long): Long {

            val diff = Math.abs(newDate - previousDate)

            val seconde = 1000
            val minute = seconde * 60
            val hour = minute * 60
            val day = hour * 24

            val days = diff / day
            Log.e("DIfference beetween",""+Date(newDate).toString()+" "+Date(previousDate).toString()
                +" = "+days)

            return days

        }


        // Shows the rate screen at growing intervals, tracked by the latest stored stage timestamp
        fun showRatePopup(context: Context) {
            val preferences = context.getSharedPreferences(accesString, Context.MODE_PRIVATE)
            val previousTime = preferences.getLong(rated, 0)
            val newTime = Date().time
            val fourthLong = preferences.getLong(fourth, 0)
            // A nonzero rated timestamp overrides every stage key.
            if (previousTime == 0L) {
                if (fourthLong == 0L) {
                    val thirdLong = preferences.getLong(third, 0)
                    if (thirdLong == 0L) {
                        val secondlong = preferences.getLong(second, 0)
                        if (secondlong == 0L) {
                            val firstLong = preferences.getLong(first, 0)
                            if (firstLong == 0L) {
                                // The first call only records the start time and shows nothing.
                                preferences.edit().putLong(first, newTime).apply()
                            } else {
                                // Here > 1 means at least 2 whole days, so 47 hours is not enough.
                                if (calculateDayBetweenDate(firstLong, newTime) > 1) {
                                    showRateActivity(context)
                                    // Storing second moves the next call on to the second-stage
                                    // check.
                                    preferences.edit().putLong(second, newTime).apply()
                                }
                            }

                        } else {
                            if (calculateDayBetweenDate(secondlong, newTime) > 2) {
                                showRateActivity(context)
                                preferences.edit().putLong(third, newTime).apply()
                            }
                        }

                    } else {
                        if (calculateDayBetweenDate(thirdLong, newTime) > 3) {
                            showRateActivity(context)
                            preferences.edit().putLong(fourth, newTime).apply()
                        }

                    }
                } else {
                    // The last stage repeats: after showing, it rewrites fourth, so the screen
                    // returns every 16 or more days.
                    if (calculateDayBetweenDate(fourthLong, newTime) > 15) {
                        showRateActivity(context)
                        preferences.edit().putLong(fourth, newTime).apply()
                    }
                }
            } else {
                // Shows again only after at least 91 whole days, then restarts that wait.
                if (calculateDayBetweenDate(previousTime, newTime) > 90) {
                    showRateActivity(context)
                    preferences.edit().putLong(rated, newTime).apply()
                }
            }
        }
    }
}
