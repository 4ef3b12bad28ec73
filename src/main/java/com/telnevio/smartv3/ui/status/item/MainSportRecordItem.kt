/*
 * A card for one sport record. On each initView it reloads the user profile from preferences, asks
 * the subclass to parse the record into common display data, fills in the title and time, and lets
 * the subclass set up the figures' list. bindView must run first, because mHolder is lateinit.
 */
package com.telnevio.smartv3.ui.status.item

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslViewHolder
import com.bestmafen.androidbase.dsl.BaseDslItem
import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.AppUser
import com.telnevio.smartv3.model.SportRecordData
import com.telnevio.smartv3.model.SportRecordItemCommonData
import com.telnevio.smartv3.util.MyPreference

/** A sport record's card: its title, time and figures, parsed for the user's units on every bind. */
abstract class MainSportRecordItem : BaseDslItem() {
    lateinit var mContext: Context
    lateinit var sportRecordData: SportRecordData
    var userProfile = AppUser()
    var sportRecordItemCommonData: SportRecordItemCommonData? = null
    private lateinit var mHolder: DslViewHolder

    /** Gives the figures' list its layout and adapter. */
    abstract fun RecyclerView.setAdapterMethod()

    abstract fun parseSportRecordItemCommonDataMethod(): SportRecordItemCommonData

    override fun bindView(itemHolder: DslViewHolder) {
        mHolder = itemHolder
        mContext = itemHolder.itemView.context
    }

    override fun initView() {
        // With no stored profile, Gson returns null and a default AppUser is used. The profile is
        // set before parsing, so the parse step sees the current user.
        userProfile = Gson().fromJson(MyPreference.user.getString(AppUser::class.java.name), AppUser::class.java) ?: AppUser()
        val data = parseSportRecordItemCommonDataMethod()
        sportRecordItemCommonData = data
        mHolder.v<TextView>(R.id.tvSportTitle)!!.text = data.title
        mHolder.v<TextView>(R.id.tvSportTime)!!.text = data.time
        mHolder.rv(R.id.rv)!!.setAdapterMethod()
    }
}
