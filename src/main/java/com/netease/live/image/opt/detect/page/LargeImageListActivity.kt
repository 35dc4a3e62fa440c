package com.netease.live.image.opt.detect.page

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velvorix.LargeImageAdapter
import image2.AntiFraudLog
import image2.AppSettingEventHandler
import image2.AutoLogConfig
import image2.ContactRemovedEvent
import live.velvorix.VelvoRixManager

class LargeImageListActivity : AppCompatActivity() {
    /**
     * Created with the activity, so each opening starts from an empty adapter.
     */
    private val adapter = LargeImageAdapter()

    private fun initRecyclerView() {
        findViewById<RecyclerView>(AppSettingEventHandler.imageRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(AppSettingEventHandler.imageRv).adapter = adapter
    }

    private fun loadData() {
        // Read once in onCreate; images detected later appear only when this screen is opened
        // again.
        adapter.setItems(VelvoRixManager.instance.getLargeImageInfos())
        // Full refresh, since nothing finer-grained about the change is passed.
        adapter.notifyDataSetChanged()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(AppSettingEventHandler.listToolbar))
        title = getString(AntiFraudLog.listTitle)
        if (null != supportActionBar) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        findViewById<androidx.appcompat.widget.Toolbar>(AppSettingEventHandler.listToolbar)
            .setTitleTextColor(
                resources.getColor(android.R.color.white)
            )
        findViewById<androidx.appcompat.widget.Toolbar>(AppSettingEventHandler.listToolbar)
            .setNavigationIcon(AutoLogConfig.navigationIcon)
        findViewById<androidx.appcompat.widget.Toolbar>(AppSettingEventHandler.listToolbar)
            .setNavigationOnClickListener {
                finish()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ContactRemovedEvent.listLayout)
        setupToolbar()
        // The adapter is attached before data loads, so the refresh in loadData reaches a bound
        // list.
        initRecyclerView()
        loadData()
    }
}
