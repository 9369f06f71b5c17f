/*
 * Books a meal for the current child: the user picks a date, a head count, a menu type and a phone
 * number, then submits through LunchViewModel. The activity closes with RESULT_OK once the view
 * model reports "success". Two bottom sheets, one for the date and one for the menu, feed the
 * on-screen summary. The menu sheet stores its choice in menuselected, which the submit handler
 * reads. The date is sent as year-month-day and shown as "le day/month/year". Both forms are
 * zero-padded by addZeroFirst.
 */
package com.teltetia.ui.activity.kotlintransition.lunch

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.MainActivity

import droidninja.filepicker.views.SmoothCheckBox

import java.util.Calendar
import java.util.Date

class LunchActivity : BaseActivity() {
    lateinit var dialog: BottomSheetDialog
    lateinit var dialogMenu: BottomSheetDialog
    lateinit var selectDate: RelativeLayout
    lateinit var datePicker1: DatePicker
    lateinit var validate: TextView
    lateinit var date_text: TextView
    lateinit var envoyer: Button
    lateinit var plus: TextView
    lateinit var less: TextView
    lateinit var number: TextView
    lateinit var special: TextView
    lateinit var normal: TextView
    lateinit var checkNormal: SmoothCheckBox
    lateinit var checkSpecial: SmoothCheckBox
    lateinit var normalLayout: RelativeLayout
    lateinit var specialLayout: RelativeLayout
    lateinit var menu: RelativeLayout
    lateinit var menutext_selected: TextView
    lateinit var phone: EditText
    lateinit var phoneil: TextView
    var lunchViewModel =LunchViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lunch)
        initCustomActionBar("Reserver un repas", true, this)
        // The order matters: initDialogs writes into date_text and menutext_selected, which
        // binding looks up, and initInterface uses datePicker1 and the dialogs, which initDialogs
        // creates.
        binding()
        initDialogs()
        initInterface()
        initObserver()
    }

    private fun initObserver() {
        // This is tied to this activity's lifecycle. Only the exact string "success" closes the
        // screen; any other value, including null, shows the failure toast and keeps the form
        // open.
        lunchViewModel.succes.observe(
            this, Observer { s ->
                if ("success"==s){
                    setResult(RESULT_OK)
                    finish()
                }else{
                    Toast.makeText(this,"la réservation a échoué",Toast.LENGTH_LONG).show()
                }
            }

        )
    }

    /**
     * Two length rules apply first. A number starting with "0" must be exactly 10 characters, so
     * "0612345678" passes and "061234567" fails. Any other number needs at least 11 characters,
     * such as a leading "+" and country code. Only then must the text be non-empty and match
     * Patterns.PHONE. The click handler shows phoneil for every false result.
     */
    private fun chekPhoneNUmber(): Boolean {
        if (phone.text.toString().startsWith("0")){
            if (phone.text.length!=10){
                phoneil.visibility = View.VISIBLE
                return false
            }
        }
        else if (phone.text.length<11){
            return false
        }
        if(!TextUtils.isEmpty(phone.text )&& Patterns.PHONE.matcher(phone.text).matches()){
            return true
        }
        return false
    }

    /**
     * Every menu item, not only the home arrow, leads to back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun initInterface() {
        envoyer.setOnClickListener {
            if (chekPhoneNUmber()){

            // DatePicker months are zero-based. For month index 6 and day 5, the request date
            // becomes year-"07"-"05".
            val month=(datePicker1.month+1).toString()
            val day=""+datePicker1.dayOfMonth.toString()

            val dayPadded=addZeroFirst(day)
            val monthPadded=addZeroFirst(month)
            val day_selected = "" + datePicker1.year + "-" + monthPadded + "-" + dayPadded
            var menuselectedstring=""
            // menuselected 1 maps to "special"; any other value maps to "normal".
            if (menuselected==1)menuselectedstring="special"
            else
                menuselectedstring="normal"
                lunchViewModel.makeReservation(number.text.toString().toInt(),day_selected, menuselectedstring,phone.text.toString(),MainActivity.getCurrentChild(this)!!.id.toInt())
            }else{
                phoneil.visibility = View.VISIBLE
            }

        }

        selectDate.setOnClickListener {
            dialog.show()
        }
        // The counter stays between 1 and 12. A decrement at 1 is ignored, and an increment at 12
        // shows a toast instead.
        less.setOnClickListener{
            val number1 = number.text.toString().toInt()
            if (number1>1)
                number.text = "" + (number1 - 1)
        }
        plus.setOnClickListener {
            val number2 = number.text.toString().toInt()
            if (number2<12)
                number.text = "" + (number2 + 1)
            else
                Toast.makeText(this@LunchActivity,"Vous nous pouvez pas réserver pour davantage de personnes",Toast.LENGTH_LONG).show()

        }
        menu.setOnClickListener {
            dialogMenu.show()
        }
    }

    /**
     * 0 means the daily menu and 1 means the special menu. It starts at 0 to match the pre-checked
     * normal box.
     */
    var menuselected=0

    private fun binding() {
        selectDate = findViewById(R.id.selected_date)
        plus = findViewById(R.id.plus)
        less = findViewById(R.id.less)
        number = findViewById(R.id.number)
        date_text = findViewById(R.id.date_text)
        menu = findViewById(R.id.menu)
        phone = findViewById(R.id.phone)
        phoneil = findViewById(R.id.phoneil)
        menutext_selected = findViewById(R.id.menutext_selected)
        envoyer = findViewById(R.id.envoyer)
    }

    /**
     * This pads only one-character strings, so "5" becomes "05" while "12" stays "12". It never
     * trims longer input.
     */
    fun addZeroFirst(string: String):String{
        if (string.length==1){
            return  ("0"+string)
        }else{
            return string
        }
    }
    private fun initDialogs() {
        val date = layoutInflater.inflate(R.layout.date_picker_bottom, null)
        dialog = BottomSheetDialog(this)
        validate = date.findViewById(R.id.validate)
        datePicker1 = date.findViewById(R.id.datePicker1)
        dialog.setContentView(date)

        var hourOfDay1= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        var minOfHour= Calendar.getInstance().get(Calendar.MINUTE)

        //get current date
        val date1 = Date()

        //add one day to current day and set as minDate
        val cal = Calendar.getInstance()
        cal.time = date1
        // The earliest bookable day is tomorrow, at the current time of day. Setting minDate pulls
        // the picker's selection up to it, so the first shown date is tomorrow.
        cal.add(Calendar.DATE, 1)
        val MinFormattedDate = cal.time
        datePicker1.minDate=MinFormattedDate.time

        //add 90 days to the min date and set as maxDate
        val calm = Calendar.getInstance()
        calm.time = MinFormattedDate
        // The latest date is 90 days after the minimum, which is 91 days from now.
        calm.add(Calendar.DATE, 90)
        val MaxFormattedDate = calm.time
        datePicker1.maxDate=MaxFormattedDate.time


        val month=(datePicker1.month+1).toString()
        val day=addZeroFirst(datePicker1.dayOfMonth.toString()+"")
        val monthPadded=addZeroFirst(month)

        val day_selected = "le " + day + "/" + monthPadded + "/" + datePicker1.year
        date_text.setText(day_selected)



        validate.setOnClickListener { showdate() }

        // This fills the summary and makes it visible before the user opens the sheet. Dismissing
        // a sheet that is not showing has no effect.
        showdate()
        selectDate.setOnClickListener { dialog.show() }
        val menu = layoutInflater.inflate(R.layout.menu_picker_bottom, null)
        dialogMenu = BottomSheetDialog(this)
        normal = menu.findViewById(R.id.normal)
        special = menu.findViewById(R.id.special)
        checkNormal = menu.findViewById(R.id.selectionnormal)
        // The normal box starts checked, in line with the initial menuselected value of 0.
        checkNormal.setChecked(true, false)
        checkSpecial = menu.findViewById(R.id.selectionspectial)
        normalLayout = menu.findViewById(R.id.normalLayout)
        specialLayout = menu.findViewById(R.id.specialLayout)
        dialogMenu.setContentView(menu)
        // Every change closes the sheet. Checking one box unchecks the other, so the two act as a
        // radio pair. That uncheck fires the other listener with isChecked false, which only
        // dismisses.
        checkSpecial.setOnCheckedChangeListener { checkBox, isChecked ->
            dialogMenu.dismiss()
            if (isChecked) {
                checkNormal.setChecked(false)
                menuselected=1
                menutext_selected.text="Menu spécial"
            }
        }
        checkNormal.setOnCheckedChangeListener { checkBox, isChecked ->
            dialogMenu.dismiss()
            if (isChecked) {
                checkSpecial.setChecked(false)
                menuselected=0
                menutext_selected.text="Menu du jour"
            }
        }


        // A tap anywhere on a row checks its box, which runs the listener above and updates
        // menuselected and the summary text.
        normalLayout.setOnClickListener { checkNormal.setChecked(true, true) }
        specialLayout.setOnClickListener { checkSpecial.setChecked(true, true) }
    }


     /**
      * This is the validate button's handler. It reads the picker's current day, month and year,
      * shows them padded as "le dd/MM/yyyy", and closes the date sheet.
      */
     fun showdate() {
        date_text.visibility = View.VISIBLE
         val month=(datePicker1.month+1).toString()
         val day=addZeroFirst(datePicker1.dayOfMonth.toString()+"")
         val monthPadded=addZeroFirst(month)

         val day_selected = "le " + day + "/" + monthPadded + "/" + datePicker1.year

         date_text.text = day_selected
         dialog.dismiss()
    }
}
