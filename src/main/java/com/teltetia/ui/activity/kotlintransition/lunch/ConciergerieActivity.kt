/*
 * Shows two cards, meal and shop, and each card is visible only when the launching intent sets its
 * boolean extra. The extras are read before the views are bound, because binding sets visibility
 * from them. Tapping meal starts LunchActivity for a result, and an OK result under that request
 * code opens a confirmation dialog. Tapping shop starts GiftShopActivity and expects no result.
 */
package com.teltetia.ui.activity.kotlintransition.lunch

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.cardview.widget.CardView
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.shop.GiftShopActivity

class ConciergerieActivity : BaseActivity() {

    lateinit var meal: CardView
    lateinit var boutique: CardView
    /**
     * Request code that onActivityResult matches to recognise a return from LunchActivity.
     */
    private val FOODREQUEST = 7421
    var repas = false
    var shop = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.conciergerie_activity)
        initCustomActionBar("Conciergerie", true, this)
        parseOptions(intent)
        binding()
    }

    /**
     * Every menu item, including the action bar's up arrow, is handled as back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun parseOptions(intent: Intent) {
        // A missing extra defaults to false, so its card stays hidden unless the caller sets it.
        repas = intent.getBooleanExtra("meal", false)
        shop = intent.getBooleanExtra("shop", false)
    }

    private fun binding() {
        boutique = findViewById(R.id.boutique)
        meal = findViewById(R.id.meal)

        if (repas)
            meal.visibility = View.VISIBLE
        else
            meal.visibility = View.GONE

        if (shop)
            boutique.visibility = View.VISIBLE
        else
            boutique.visibility = View.GONE

        meal.setOnClickListener { view ->
            startActivityForResult(Intent(view.context, LunchActivity::class.java), FOODREQUEST)
        }
        boutique.setOnClickListener {
            startActivity(Intent(it.context, GiftShopActivity::class.java))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == FOODREQUEST) {
            var dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The dialog is non-cancellable while it is built, then made cancellable again after
            // show(), so back or an outside tap can also close it.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.validate_food_request_dialog)

            val btn_dialog = dialog.findViewById(R.id.btn_dialog) as Button

            btn_dialog.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
            val window = dialog.window
            // The transparent background means only the inflated layout is drawn, without the
            // default dialog frame.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.setCancelable(true)
        }

    }


}
