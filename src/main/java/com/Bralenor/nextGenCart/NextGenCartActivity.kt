package com.Bralenor.nextGenCart

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.Bralenor.MyApplication
import com.dominos.bd.R

/** The next-gen cart. For now its title and how many items the cart holds (as the app counts them). */
class NextGenCartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_next_gen_cart)
        val count = TextView(this).apply { id = R.id.next_gen_cart_count }
        setContentView(count)
        MyApplication.getInstance().cartCountLiveData.observe(this) {
            count.text = getString(R.string.next_gen_cart_items, MyApplication.getInstance().cartItemCount)
        }
        count.text = getString(R.string.next_gen_cart_items, MyApplication.getInstance().cartItemCount)
    }
}
