/*
 * Builds the status screen's list of health cards. There is one card per function name the
 * connected product reports, and each card shows the latest stored reading, its time, its unit and
 * an Intent to that metric's detail screen. bindView attaches a vertical RecyclerView whose
 * adapter wraps the shared functions list. initView then clears and refills that list from the
 * database DAOs and notifies the adapter. Event-bus handlers rerun initView when a metric, the
 * binding or the unit setting changes, and some of them reload the stored user first. bindView
 * must run before initView, because initView reads the lateinit context and RecyclerView that
 * bindView sets.
 */
package com.telnevio.smartv3.ui.status.item

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.angcyo.dsladapter.DslViewHolder
import com.bestmafen.androidbase.dsl.BaseDslItem
import com.bestmafen.androidbase.function.kg2Lbs
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.db.MyDb
import com.telnevio.smartv3.model.AppUser
import com.telnevio.smartv3.model.SleepDataParse
import com.telnevio.smartv3.model.StatusFragmentFunctionItemAdapterByCoFitGp
import com.telnevio.smartv3.model.StatusFragmentFunctionItemDataByCoFitGp
import com.telnevio.smartv3.ui.status.BloodGlucoseActivity
import com.telnevio.smartv3.ui.status.BloodOxyGenActivity
import com.telnevio.smartv3.ui.status.BloodPressureActivity
import com.telnevio.smartv3.ui.status.HeartRateActivity
import com.telnevio.smartv3.ui.status.HrvActivity
import com.telnevio.smartv3.ui.status.PressureActivity
import com.telnevio.smartv3.ui.status.SleepActivity
import com.telnevio.smartv3.ui.status.TemperatureActivity
import com.telnevio.smartv3.ui.status.WeightActivity
import com.telnevio.smartv3.util.bmiToText
import com.telnevio.smartv3.util.centigradeFilter
import com.telnevio.smartv3.util.getTempUnit
import com.telnevio.smartv3.util.getTempValue
import com.telnevio.smartv3.util.getTimeRange
import com.telnevio.smartv3.util.getWeightUnit
import com.telnevio.smartv3.util.mdyFormat
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.timeDateFormat
import com.telnevio.smartv3.util.TimePeriod
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleSleepQuality

import java.util.Date

import org.simple.eventbus.Subscriber

class JPSFitGpStatusFunctionsItem : BaseDslItem() {
    private lateinit var mContext: Context
    private lateinit var rv: RecyclerView
    override val initEvent: Boolean = true

    /**
     * Card data shared by reference with the adapter built in bindView, so initView edits this
     * list in place instead of replacing it.
     */
    private val functions = arrayListOf<StatusFragmentFunctionItemDataByCoFitGp>()

    private val mHeartRateDao = MyDb.mDatabase.heartRateDao()

    private val mHrvDao = MyDb.mDatabase.hrvDao()

    private val mBloodPressureDao = MyDb.mDatabase.bloodPressureDao()

    private val mBloodOxyGenDao = MyDb.mDatabase.bloodOxygenDao()

    private val mSleepDao = MyDb.mDatabase.sleepDao()

    private val mTemperatureDao = MyDb.mDatabase.temperatureDao()

    /**
     * A var because onWeightChanged fetches a fresh DAO before reloading.
     */
    private var mWeightDao = MyDb.mDatabase.weightDao()

    private val mPressureDao = MyDb.mDatabase.pressureDao()

    private val mBloodGlucoseDao = MyDb.mDatabase.bloodGlucoseDao()

    /**
     * Start and end of the current day from getTimeRange, recomputed on each initView; the queries
     * use range[0] and range[1] as their bounds.
     */
    private lateinit var range: LongArray

    /**
     * User profile read in init and again on weight and unit changes; the other handlers reuse the
     * copy already held.
     */
    var mAppUser: AppUser

    init {
        // The profile is stored as JSON in preferences; when no JSON is stored, Gson yields null
        // and a default AppUser stands in.
        mAppUser = Gson().fromJson(MyPreference.user.getString(AppUser::class.java.name), AppUser::class.java) ?: AppUser()
    }

    override fun layoutId(): Int {
        return R.layout.jps_gp_status_fragment_function
    }

    override fun bindView(itemHolder: DslViewHolder) {
        // Throws if the layout has no R.id.rv view, because of the non-null assertion.
        rv = itemHolder.rv(R.id.rv)!!
        mContext = rv.context
        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.VERTICAL, false)
        rv.adapter = StatusFragmentFunctionItemAdapterByCoFitGp(functions, mContext)
    }

    override fun initView() {
        // Recomputed here so that a list refreshed after midnight queries the new day.
        range = getTimeRange(period = TimePeriod.DAY)

        // Unit 1 is treated as imperial; this flag drives only the weight conversion, while
        // temperature asks getTempUnit separately.
        isImperial = mAppUser.unit == 1
        // Clearing first keeps repeated calls from stacking duplicate cards.
        functions.clear()
        // Cards appear in the order of the comma-separated names; a name with no branch below is
        // ignored, and a name listed twice gives two cards.
        val data = ProductManager.mSupportStatusFunction.split(",")
        data.forEach {
            when (it) {
                "heart_rate" -> {
                    // Each card keeps "--" for its value and time when the query returns nothing
                    // for today.
                    var hrStr = "--"
                    var timeStr = "--"
                    val hr = mHeartRateDao.getHeartRates(range[0], range[1])
                    if (hr.isNotEmpty()) {
                        // The last element of today's list is the one displayed.
                        timeStr = timeDateFormat().format(Date(hr.last().mTime))
                        hrStr = "${hr.last().mBpm}"
                    }
                    val itemName = mContext.getString(R.string.heart_rate)
                    val itemUnit = mContext.getString(R.string.bpm)
                    val passInt = Intent(mContext, HeartRateActivity::class.java)
                    functions.add(StatusFragmentFunctionItemDataByCoFitGp(R.drawable.jps_gp_status_item_icon_hr, R.drawable.jps_gp_status_item_hr, R.drawable.shape_me_bottom_ll_bg, itemName, timeStr, hrStr, itemUnit, passInt, null, false, false))
                }
                "blood_pressure" -> {
                    var bpStr = "--"
                    var bpTime = "--"
                    val bp = mBloodPressureDao.getBloodPressures(range[0], range[1])
                    if (bp.isNotEmpty()) {
                        val data = bp.last()
                        bpTime = timeDateFormat().format(Date(data.mTime))
                        // Shown as systolic over diastolic, e.g. 120/80.
                        bpStr = "${data.mSystolic}/${data.mDiastolic}"
                    }
                    val itemName = mContext.getString(R.string.blood_pressure)
                    val itemUnit = mContext.getString(R.string.mmhg)
                    val passInt = Intent(mContext, BloodPressureActivity::class.java)
                    functions.add(StatusFragmentFunctionItemDataByCoFitGp(R.drawable.jps_gp_status_item_icon_bp, R.drawable.jps_gp_status_item_hr, R.drawable.shape_me_bottom_ll_bg, itemName, bpTime, bpStr, itemUnit, passInt))
                }
                "temperature" -> {
                    var temperatureStr = "--"
                    var temperatureTime = "--"
                    // Not limited to today: getLastData takes no range, and its first element is
                    // used.
                    val temperature = mTemperatureDao.getLastData()
                    if (temperature.isNotEmpty()) {
                        temperatureTime = TimeUtils.millis2String(temperature.first().mTime, mdyFormat())
                        // The stored value is divided by 10 before unit conversion, so 365 becomes
                        // 36.5 in Celsius.
                        temperatureStr = getTempValue(temperature.first().mTemperature / 10f, getTempUnit(mAppUser.unit) == 1).toString()
                    }
                    val itemName = mContext.getString(R.string.temperature)
                    val unit = if (getTempUnit(mAppUser.unit) == 1) R.string.fahrenheit else R.string.degree_centigrade
                    val itemUnit = mContext.getString(unit)
                    val passInt = Intent(mContext, TemperatureActivity::class.java)
                    functions.add(StatusFragmentFunctionItemDataByCoFitGp(R.drawable.jps_gp_status_item_icon_temp, R.drawable.jps_gp_status_item_hr, R.drawable.shape_me_bottom_ll_bg, itemName, temperatureTime, temperatureStr, itemUnit, passInt))
                }
                "sleep" -> {
                    var sleepMin = "--"
                    var sleepTime = "--"
                    // The sleep day is shifted back by 12 hours so that it starts at noon of the previous day
                    val sleep = mSleepDao.getSleeps(range[0] - 12 * 3600 * 1000, range[1] - 12 * 3600 * 1000)
                    // Keeps its default fields unless a night of at least 60 minutes is parsed and
                    // sleep quality is supported; when support is on, it is sent either way.
                    val sleepQuality = BleSleepQuality()
                    if (sleep.isNotEmpty()) {
                        // values is a reused buffer that filterData fills, so it is cleared before
                        // each parse.
                        values.clear()
                        val sleepDayData = SleepDataParse.filterData(sleep, 100f, values)
                        // Nights under 60 minutes keep "--"; longer ones split into whole hours
                        // and remaining minutes, e.g. a total of 455 gives h 7 and m 35.
                        if (sleepDayData.total >= 60) {
                            val h = sleepDayData.total / 60
                            val m = "${sleepDayData.total - h * 60}"
                            // startTime is in seconds, hence the 1000L factor, which also keeps
                            // the product in Long.
                            sleepTime = TimeUtils.millis2String(1000L * sleepDayData.startTime, mdyFormat())
                            sleepMin = "$h ${mContext.getString(R.string.h)} $m ${mContext.getString(R.string.h_m)}"
                            if (ProductManager.mSupportSleepQuality) {
                                val status = sleepDayData.status
                                sleepQuality.mLight = status[SleepDataParse.LIGHT]
                                sleepQuality.mDeep = status[SleepDataParse.DEEP]
                                sleepQuality.mTotal = sleepDayData.total
                            }
                        }
                    }
                    if (ProductManager.mSupportSleepQuality) {
                        // Sends the quality, filled or default, to the device each time initView
                        // runs with sleep listed.
                        BleConnector.sendObject(BleKey.SLEEP_QUALITY, BleKeyFlag.UPDATE, sleepQuality)
                    }
                    val itemName = mContext.getString(R.string.sleep)
                    val passInt = Intent(mContext, SleepActivity::class.java)
                    functions.add(StatusFragmentFunctionItemDataByCoFitGp(R.drawable.jps_gp_status_item_icon_sleep, R.drawable.jps_gp_status_item_hr, R.drawable.shape_me_bottom_ll_bg, itemName, sleepTime, sleepMin, "", passInt))
                }
                "hrv" -> {
                    var hrvStr = "--"
                    var hrvTime = "--"
                    // HRV, blood oxygen and pressure follow the heart-rate pattern: today's list,
                    // last element, raw value as text.
                    val hrv = mHrvDao.getHrv(range[0], range[1])
                    if (hrv.isNotEmpty()) {
                        hrvTime = timeDateFormat().format(Date(hrv.last().mTime))
                        hrvStr = hrv.last().mValue.toString()
                    }
                    val itemName = mContext.getString(R.string.hrv)
                    val itemUnit = mContext.getString(R.string.ms)
                    val passInt = Intent(mContext, HrvActivity::class.java)
                    functions.add(StatusFragmentFunctionItemDataByCoFitGp(R.drawable.jps_gp_status_item_icon_hrv, R.drawable.jps_gp_status_item_hr, R.drawable.shape_me_bottom_ll_bg, itemName, hrvTime, hrvStr, itemUnit, passInt, null, false, true))
                }
                "blood_oxygen" -> {
                    var bloodOxyGenStr = "--"
                    var bloodOxyGenTime = "--"
                    val bloodOxyGen = mBloodOxyGenDao.getBloodOxygen(range[0], range[1])
                    if (bloodOxyGen.isNotEmpty()) {
                        bloodOxyGenTime = timeDateFormat().format(Date(bloodOxyGen.last().mTime))
                        bloodOxyGenStr = bloodOxyGen.last().mValue.toString()
                    }
                    val itemName = mContext.getString(R.string.blood_oxygen)
                    val itemUnit = mContext.getString(R.string.percent)
                    val passInt = Intent(mContext, BloodOxyGenActivity::class.java)
                    functions.add(StatusFragmentFunctionItemDataByCoFitGp(R.drawable.jps_gp_status_item_icon_bog, R.drawable.jps_gp_status_item_hr, R.drawable.shape_me_bottom_ll_bg, itemName, bloodOxyGenTime, bloodOxyGenStr, itemUnit, passInt, null, false, true))
                }
                "weight" -> {
                    var weightStr = "--"
                    var weightTime = "--"
                    var bmi = "--"
                    // getWeights takes no range, so the latest weight ever recorded is shown, not
                    // only today's.
                    val weight = mWeightDao.getWeights()
                    if (weight.isNotEmpty()) {
                        val data = weight.last()
                        weightTime = TimeUtils.millis2String(data.mTime, mdyFormat())
                        // Converted to pounds with kg2Lbs when imperial, then passed through
                        // centigradeFilter.
                        weightStr = centigradeFilter(if (isImperial) kg2Lbs(data.mWeight) else data.mWeight).toString()
                        // BMI uses the stored kilogram weight and the profile height, whatever the
                        // display unit.
                        bmi = "${mContext.getString(R.string.bmi_colon)} ${bmiToText(data.mWeight, mAppUser.height)}"
                    }
                    val itemName = mContext.getString(R.string.weight)
                    val itemUnit = mContext.getString(getWeightUnit(mAppUser.unit))
                    val passInt = Intent(mContext, WeightActivity::class.java)
                    // Only this card passes a BMI text as the extra line; the others pass null or
                    // leave it out.
                    functions.add(StatusFragmentFunctionItemDataByCoFitGp(R.drawable.jps_gp_status_item_icon_weight, R.drawable.jps_gp_status_item_hr, R.drawable.shape_me_bottom_ll_bg, itemName, weightTime, weightStr, itemUnit, passInt, bmi, true, false, false))
                }
                "pressure" -> {
                    var pStr = "--"
                    var pTime = "--"
                    val p = mPressureDao.getPressures(range[0], range[1])
                    if (p.isNotEmpty()) {
                        pTime = timeDateFormat().format(Date(p.last().mTime))
                        pStr = p.last().mValue.toString()
                    }
                    val itemName = mContext.getString(R.string.pressure)
                    val passInt = Intent(mContext, PressureActivity::class.java)
                    // This card has an empty unit string, as does the sleep card.
                    functions.add(StatusFragmentFunctionItemDataByCoFitGp(R.drawable.jps_gp_status_item_icon_pressure, R.drawable.jps_gp_status_item_hr, R.drawable.shape_me_bottom_ll_bg, itemName, pTime, pStr, "", passInt, null, false, true))
                }
                "blood_glucose" -> {
                    var bStr = "--"
                    var bTime = "--"
                    // Unlike the other cards, glucose takes the first element from getListDesc
                    // rather than the last.
                    val b = mBloodGlucoseDao.getListDesc(range[0], range[1])
                    if (b.isNotEmpty()) {
                        bTime = timeDateFormat().format(Date(b.first().mTime))
                        // The value is divided by 10 and formatted to one decimal, so 56 shows as
                        // 5.6; String.format uses the default locale, so the decimal separator can
                        // be a comma.
                        bStr = String.format("%.1f", b.first().mValue / 10f)
                    }
                    val itemName = mContext.getString(R.string.blood_glucose)
                    val itemUnit = mContext.getString(R.string.bg_unit)
                    val passInt = Intent(mContext, BloodGlucoseActivity::class.java)
                    functions.add(StatusFragmentFunctionItemDataByCoFitGp(R.drawable.jps_gp_status_item_icon_blood_glucose, R.drawable.jps_gp_status_item_hr, R.drawable.shape_me_bottom_ll_bg, itemName, bTime, bStr, itemUnit, passInt, null, false, true))
                }
            }
        }
        // Needed because the adapter's list was changed in place; the safe call skips the notify
        // when no adapter is set.
        rv.adapter?.notifyDataSetChanged()
    }

    /**
     * Each handler ignores its payload and rebuilds every card, not just the changed one.
     */
    @Subscriber(tag = "heart_rate_change")
    fun onHeartRateChanged(data: Any) {
        LogUtils.v("onHeartRateChanged")
        initView()
    }

    @Subscriber(tag = "sleep_change")
    fun onSleepChanged(data: Any) {
        LogUtils.v("onSleepChanged")
        initView()
    }

    @Subscriber(tag = "blood_pressure_change")
    fun onBloodPressureChanged(data: Any) {
        LogUtils.v("onBloodPressureChanged")
        initView()
    }

    @Subscriber(tag = "temperature_change")
    fun onTemperatureChanged(data: Any) {
        LogUtils.v("onTemperatureChanged")
        initView()
    }

    @Subscriber(tag = "weight_change")
    fun onWeightChanged(data: Any) {
        LogUtils.v("onWeightChanged")
        // Fetches a new weight DAO and reloads the profile, so height and unit changes reach the
        // BMI and weight text.
        mWeightDao = MyDb.mDatabase.weightDao()
        mAppUser = Gson().fromJson(MyPreference.user.getString(AppUser::class.java.name), AppUser::class.java) ?: AppUser()
        initView()
    }

    @Subscriber(tag = "bind_stage_change")
    fun onBindStateChange(data: Any) {
        LogUtils.d("onBindStateChange")
        initView()
    }

    @Subscriber(tag = "UNIT_CHANGE")
    fun onUnitChange(data: Any) {
        LogUtils.v("onUnitChange")
        // Reloads the profile so that isImperial and the temperature unit follow the new setting.
        mAppUser = Gson().fromJson(MyPreference.user.getString(AppUser::class.java.name), AppUser::class.java) ?: AppUser()
        initView()
    }

    /**
     * Set at the start of each initView, before any card is built.
     */
    private var isImperial: Boolean = false

    /**
     * Bar-entry buffer handed to SleepDataParse.filterData; its contents are not read elsewhere
     * here.
     */
    private val values: MutableList<BarEntry> = mutableListOf()
}
