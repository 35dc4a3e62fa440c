/*
 * Binds walletText by showing a Long balance as plain digits, so 1500 shows "1500".
 */
@file:JvmName("WalletBindingKt")

package app.binding3

import android.widget.TextView
import androidx.databinding.BindingAdapter

@BindingAdapter("walletText")
fun setWalletText(tv: TextView, balance: Long) {
    tv.setText(balance.toString())
}
