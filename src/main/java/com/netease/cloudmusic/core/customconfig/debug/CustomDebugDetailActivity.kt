/*
 * Debug screen that shows one app config's values, sorted by key, in a list; the app key arrives
 * in the "app_key" extra set by launch(). A missing extra closes the screen at once, and an
 * unknown key or absent details leave the list empty and the type label unset.
 */
package com.netease.cloudmusic.core.customconfig.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.customconfig.CustomConfigRegistry
import app.customconfig.ResId
import app.customconfig.ResourceIds

class CustomDebugDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.idLayoutSecond)

        val appKey = intent.getStringExtra("app_key")
            ?: run {
                finish()
                return
            }

        val appConfig = CustomConfigRegistry.getConfig(appKey)

        val rv = findViewById<RecyclerView>(ResId.idRvMain)!!.apply {
            layoutManager = LinearLayoutManager(this@CustomDebugDetailActivity, LinearLayoutManager.VERTICAL, false)
        }
        rv.adapter = CustomDetailAdapter(
            appConfig?.getDetails()?.let {
                // The boolean in getDetails() picks one of two labels for the type view; keys sort
                // in plain string order, so "B" comes before "a".
                findViewById<TextView>(ResId.idTvType)!!.text = if (it.first) "兜底" else "线上"
                it.second?.map { entry ->
                        entry.key to entry.value
                    }
                    ?.sortedBy { pair -> pair.first }
            }
        )
    }

    companion object {

        fun launch(context: Context, appKey: String) {
            context.startActivity(Intent(context, CustomDebugDetailActivity::class.java).apply {
                putExtra("app_key", appKey)
            })
        }

    }

}
