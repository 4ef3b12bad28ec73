/*
 * Handles a tap on a sport record row. The class is itself a (View) -> Unit function, so it can be
 * passed directly as a click listener. On invoke it reads the record's mSource and the
 * ProjectManager feature flags to choose a detail activity. It puts the extras into a Bundle under
 * the keys mArg0 to mArg3 and starts that activity from the fragment. After the launch it closes
 * the row's swipe menu.
 */
package com.telnevio.smartv3.ui.status.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.SwipeMenuHelper
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.model.SportRecordData
import com.telnevio.smartv3.ui.sport.SportDetailActivity
import com.telnevio.smartv3.ui.sport.SportDetailV2Activity
import com.telnevio.smartv3.ui.status.SportRecordsDetailActivity

// Opens the detail screen matching the record's source, then closes the item's swipe menu.
class SportRecordClickHandler (
    private val sportRecordData: SportRecordData,
    private val fragment: SportRecordsFragment,
    private val item: DslAdapterItem
) : (View) -> Unit {


    /**
     * Exactly one startActivity call runs per tap, because every mSource value falls into one of
     * the three branches below.
     */
    override fun invoke(view: View) {

        // Source 1 picks one of three screens depending on the flags, source 2 always gets the
        // workout-id screen, and any other value, including 0 or negatives, gets
        // SportRecordsDetailActivity.
        when (sportRecordData.mSource) {
            1 -> {
                // The unity check comes first, so when both flags are true the V2 screen wins;
                // with only isSupportNewSportDetail true, the id-based screen opens instead.
                if (ProjectManager.isSupportNewUnitySportDetail()) {
                    fragment.startActivity(
                        Intent(
                            fragment.activity,
                            SportDetailV2Activity::class.java
                        ).putExtras(
                            Bundle().apply {
                                // Every branch writes mArg0 and mArg3 as explicit nulls, so those
                                // keys are present in the extras but hold no value.
                                putString("mArg0", null)
                                putParcelable("mArg2", sportRecordData)
                                putSerializable("mArg3", null)
                            }
                        )
                    )
                } else if (ProjectManager.isSupportNewSportDetail()) {
                    fragment.startActivity(
                        Intent(
                            fragment.activity,
                            SportDetailActivity::class.java
                        ).putExtras(
                            Bundle().apply {
                                putString("mArg0", null)
                                // This screen gets only the integer workout id under mArg1, while
                                // mArg2 is null, unlike the screens that receive the whole
                                // parcelable record.
                                putInt("mArg1", sportRecordData.mWorkoutId)
                                putParcelable("mArg2", null)
                                putSerializable("mArg3", null)
                            }
                        )
                    )
                } else {
                    fragment.startActivity(
                        Intent(
                            fragment.activity,
                            SportRecordsDetailActivity::class.java
                        ).putExtras(
                            Bundle().apply {
                                putString("mArg0", null)
                                putParcelable(
                                    "mArg2",
                                    sportRecordData
                                )
                                putSerializable("mArg3", null)
                            }
                        )
                    )
                }

            }

            // Source 2 ignores the ProjectManager flags and always opens SportDetailActivity by
            // workout id.
            2 -> {
                fragment.startActivity(
                    Intent(
                        fragment.activity,
                        SportDetailActivity::class.java
                    ).putExtras(
                        Bundle().apply {
                            putString("mArg0", null)
                            putInt("mArg1", sportRecordData.mWorkoutId)
                            putParcelable("mArg2", null)
                            putSerializable("mArg3", null)
                        }
                    )
                )
            }

            else -> {
                // This fallback passes the full record under mArg2, the same extras as the last
                // branch for source 1.
                fragment.startActivity(
                    Intent(
                        fragment.activity,
                        SportRecordsDetailActivity::class.java
                    )
                        .putExtras(
                            Bundle().apply {
                                putString("mArg0", null)
                                putParcelable("mArg2", sportRecordData)
                                putSerializable("mArg3", null)
                            }
                        )
                )
            }
        }
        // This runs after the launch in every branch, and the ?. skips the call when the item has
        // no swipe menu helper.
        item._itemSwipeMenuHelper?.closeSwipeMenu()
    }
}
