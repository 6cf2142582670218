/*
 * A form screen where the student picks a region, an enrolment year, a school and an exam date,
 * then submits them to create or edit a study plan through IndependentReqManager. Each choice is
 * stored in an m-prefixed field, and the matching value TextView's isSelected flag marks it as
 * filled. checkSubmitEnabled enables submit only when all four flags are set. Choices cascade:
 * changing region clears school and date, and picking a school or year asks the server for a
 * default exam date. When a plan id arrives in the intent, the form is prefilled from that plan.
 * Otherwise only the enrolment year is looked up.
 */
package com.xh.lkrdstu.independent

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.ui.StuStudyPlanDateActivity
import com.xh.xhcore.common.util.XHActivityUtil
import java.io.Serializable

class IndependentEnrollmentStudyPlanActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    companion object {
        private val TAG = IndependentEnrollmentStudyPlanActivity::class.simpleName
    }

    /**
     * Zero means a new plan. Any other value is sent with the submit request and also triggers the
     * detail load in initView.
     */
    private var mPlanId: Long = 0
    private lateinit var regionText: AppCompatTextView
    private lateinit var yearText: AppCompatTextView
    private lateinit var schoolText: AppCompatTextView
    private lateinit var dateText: AppCompatTextView
    private lateinit var dateDesc: AppCompatTextView
    private lateinit var submitButton: AppCompatTextView

    /**
     * The selected values used to build the request. A null value means that step has not been
     * chosen, and the pickers check for null before opening.
     */
    var mProvince: IndependentReqManager.ProvinceData? = null
    var mCity: IndependentReqManager.City? = null
    var mYear: Int? = null
    var mSchool: IndependentReqManager.SchoolContent? = null
    var mExamTime: String? = null
    override fun getLayoutResId(): Int = R.layout.activity_independent_enrollment_study_plan
    override fun initPresenter(): SimplePresenter = SimplePresenter()
    override fun initView() {
        // A missing intent or extra both fall back to 0, which selects the new-plan path further
        // down.
        mPlanId = intent?.getLongExtra("stu_plan_plan_id", 0L) ?: 0L
        val backBtn = findViewById<AppCompatImageView>(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(backBtn)
        backBtn.setOnClickListener { finish() }
        regionText = findViewById(R.id.region_value)
        yearText = findViewById(R.id.year_value)
        schoolText = findViewById(R.id.school_value)
        dateText = findViewById(R.id.date_value)
        dateDesc = findViewById(R.id.date_desc)
        submitButton = findViewById(R.id.submit_btn)
        // This must run after dateDesc is assigned, because it reads and restyles that view's
        // text.
        setDescTextColor()
        // Submit starts disabled and is only re-enabled through checkSubmitEnabled or a successful
        // detail load.
        submitButton.isEnabled = false

        findViewById<ConstraintLayout>(R.id.region_layout).setOnClickListener {
            onSelectProvinceCity()
        }
        findViewById<ConstraintLayout>(R.id.year_layout).run {
            setOnClickListener {
                onSelectYearAdmission()
            }
            // Set after setOnClickListener, because Android's setOnClickListener makes the view
            // clickable again. The year can only be changed by the user when is2CSchool() is true.
            isClickable = UserInfoBean.is2CSchool()
        }
        findViewById<ConstraintLayout>(R.id.school_layout).setOnClickListener {
            onSelectSchool()
        }
        findViewById<ConstraintLayout>(R.id.date_layout).setOnClickListener {
            onSelectExamTime()
        }
        submitButton.setOnClickListener {
            // Codes and ids are taken from the stored selections, not from the displayed texts.
            // The year is converted with toString, so a year of 2023 is sent as "2023".
            var reqBean = IndependentReqManager.StudentPlanReqBean(
                mCity?.code,
                mYear.toString(),
                mExamTime,
                mProvince?.code,
                mSchool?.id,
                mSchool?.name,
            )
            IndependentReqManager.addOrEditStudentPlan(mPlanId, reqBean, {
                // 成功
                val intent = Intent()
                // The result of the first callback is forwarded as the plan id for the next
                // screen, which this activity then replaces by calling finish.
                intent.putExtra("stu_plan_plan_id", it as Serializable?)
                intent.putExtra("stu_plan_is_re_plan", true)// 是否重新规划
                intent.putExtra("stu_plan_is_show_loading_view", true)// 是否显示加载页面
                XHActivityUtil.startActivity(
                    this@IndependentEnrollmentStudyPlanActivity,
                    StuStudyPlanDateActivity::class.java,
                    intent
                )
                finish()
            }, { _, msg ->
                ToastUtils.showShort(msg)
            })
        }
        if (mPlanId != 0L) {
            // Fills every field and flag from the saved plan, then enables submit directly instead
            // of calling checkSubmitEnabled. A null result leaves the form empty. The second
            // callback only shows its message.
            IndependentReqManager.getPlanDetail(mPlanId.toString(), {
                if (it != null) {
                    mProvince = IndependentReqManager.ProvinceData(it.provinceName, it.provinceCode)
                    mCity = IndependentReqManager.City(it.cityName, it.cityCode)
                    regionText.text = "${it.provinceName}${it.cityName}"
                    regionText.isSelected = true
                    // A year string that does not parse leaves mYear null, while the year text is
                    // still marked as selected.
                    mYear = it.enrolYear.toIntOrNull()
                    yearText.text = "${it.enrolYear}年"
                    yearText.isSelected = true
                    mSchool = IndependentReqManager.SchoolContent(id = it.schoolId, name = it.schoolName)
                    schoolText.text = it.schoolName.toString()
                    schoolText.isSelected = true
                    mExamTime = it.examTime
                    dateText.text = it.examTime.toString()
                    dateText.isSelected = true
                    submitButton.isEnabled = true
                }
            }, { _, msg ->
                ToastUtils.showShort(msg)
            })
        } else {
            // A new plan only pre-fills the year, so region, school and date must still be picked
            // by the user.
            queryEnrollYear()
        }
    }

    /**
     * 未选择年份时，按学生班级获取入学年份
     */
    private fun queryEnrollYear() {
        // Skips the request if a year already exists.
        if (mYear != null) return
        IndependentReqManager.getStudentClassList({
            // mYear is checked again because the user may pick a year before this response
            // arrives, and that choice must not be overwritten.
            if (it != null && mYear == null) {
                mYear = it.enrollYear
                yearText.isSelected = true
                yearText.text = "${it.enrollYear}年"
                checkSubmitEnabled()
            }
        }, { _, msg ->
            ToastUtils.showShort(msg)
        })
    }

    private fun setDescTextColor() {
        val textview = findViewById<TextView>(R.id.desc);
        var str = "请认真填写以下信息\n我们将根据你填写的信息提供详细的初升高规划"
        val spannableString = SpannableString(str)
        // Finds where the highlighted word starts. The end index adds that word's three
        // characters, so only those characters are coloured.
        val start = str.indexOf("初升高")
        val end = start + 3
        spannableString.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_fb7474)),
            start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textview?.text = spannableString
        // Colours only the first character of the date description, so this text needs at least
        // one character for the span range 0..1 to be valid.
        var dateDescText = dateDesc.text.toString()
        val dateDescSpannable = SpannableString(dateDescText)
        dateDescSpannable.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_fb7474)),
            0, 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        dateDesc.text = dateDescSpannable

    }

    private fun onSelectExamTime() {
        // The date picker needs both a school and a year, matching what onGetExamTime needs to
        // fetch a default date.
        if (mSchool == null || mYear == null) {
            ToastUtils.showShort("请先选择报考学校和入学年份～")
            return
        }
        var dialog = DatePickerDialogFragment()
        // The current date, or null, is handed to the picker as its initial value.
        dialog.setDefaultExamTime(mExamTime)
        dialog.setOnDatePickListener(object : DatePickerDialogFragment.OnDatePickListener {
            override fun onPicked(year: Int, month: Int, day: Int) {
                // Month and day are zero-padded, so year 2024, month 6, day 5 becomes
                // "2024-06-05".
                val strMon = String.format("%02d", month)
                val strDay = String.format("%02d", day)
                mExamTime = "$year-$strMon-$strDay"
                HLog.d(TAG, "onDateSelected: examTime=${mExamTime}")
                dateText.isSelected = true
                dateText.text = mExamTime
                checkSubmitEnabled()
            }
        });
        dialog.show(supportFragmentManager, "DatePicker")

    }

    private fun onSelectSchool() {
        // The school list is queried by province and city code, so both must be chosen first.
        if (mProvince == null || mCity == null) {
            ToastUtils.showShort("请先选择省市")
            return
        }
        IndependentReqManager.getPlanSchoolList(mProvince?.code, mCity?.code, { schoolList ->
            var dialog = SchoolApplicationDialog()
            // The list is copied to a mutable list, and a null response stays null.
            dialog.schoolList = schoolList?.toMutableList()
            dialog.mSchoolSelectClick = {
                mSchool = it
                schoolText.isSelected = true
                schoolText.text = it.name
                checkSubmitEnabled()
                // 选择了学校，需要重新获取考试时间
                onGetExamTime()
            }
            // The school dialog is opened only after the list request returns through the first
            // callback.
            dialog.removeAndShowDialog("ApplicationSchoolDialog", Bundle())
        }, { _, msg ->
            ToastUtils.showShort(msg)
        })
    }

    /**
     * Fetches the default exam date for the chosen school and year. The date description is shown
     * only when a date comes back. A null response hides the description and keeps any date
     * already chosen, while a returned date overwrites the user's earlier pick.
     */
    internal fun onGetExamTime() {
        if (mSchool == null || mSchool?.id == null || mYear == null) {
            dateDesc.visibility = View.GONE
            return
        }
        IndependentReqManager.getExamTime(mSchool?.id.toString(), mYear.toString(), {
            if (it != null) {
                mExamTime = it
                dateText.isSelected = true
                dateText.text = mExamTime
                checkSubmitEnabled()
                dateDesc.visibility = View.VISIBLE
            } else {
                dateDesc.visibility = View.GONE
            }
        }, { _, msg ->
            ToastUtils.showShort(msg)
        })
    }

    private fun onSelectYearAdmission() {
        var dialog = YearAdmissionPickerDialogFragment()
        dialog.setOnYearPickedListener(object : YearAdmissionPickerDialogFragment.OnYearPickedListener {
            override fun onYearPicked(year: Int) {
                mYear = year
                yearText.isSelected = true
                yearText.text = "${year}年"
                checkSubmitEnabled()
                onGetExamTime()
            }
        })
        var args = Bundle()
        // Passes the current year so the picker can preselect it, or 0 when no year has been
        // chosen.
        args.putInt("args_select_year", mYear ?: 0)
        dialog.removeAndShowDialog("YearAdmissionPickerDialogFragment", args)
    }

    private fun onSelectProvinceCity() {
        // The region list is loaded before the dialog is built. The current province and city are
        // passed in as the dialog's starting selection.
        IndependentReqManager.getAdministrativeDivisions(null, true, null, null, {
            val dialog = ProvinceCityPickerDialogFragment()
            dialog.provinceList = it
            dialog.mProvince = mProvince
            dialog.mCity = mCity
            dialog.onPickListener = object : ProvinceCityPickerDialogFragment.OnPickListener {
                override fun onPicked(
                    province: IndependentReqManager.ProvinceData,
                    city: IndependentReqManager.City
                ) {
                    // Downstream fields are reset only when the province or city code actually
                    // changed. Picking the same region again keeps the school and the date.
                    if (mProvince?.code != province.code || mCity?.code != city.code) {
                        // 省市变更，清空后续选项
                        if (UserInfoBean.is2CSchool()) {
                            mYear = null
                            yearText.isSelected = false
                            yearText.text = "请选择年份"
                        }
                        mSchool = null
                        schoolText.isSelected = false
                        schoolText.text = "请选择学校"
                        mExamTime = null
                        dateText.isSelected = false
                        dateText.text = "请选择考试时间"
                    }
                    mProvince = province
                    mCity = city
                    regionText.isSelected = true
                    regionText.text = "${province.name}${city.name}"
                    // After a real change the school flag is false here, so this call disables
                    // submit until a school and date are picked again.
                    checkSubmitEnabled()

                }

            }
            dialog.show(supportFragmentManager, "ProvinceCityPickerRV")
        }, { _, msg ->
            ToastUtils.showShort(msg)
        })
    }

    /**
     * The isSelected flags act as the form's completeness state, so every place that fills or
     * clears a field must also update its flag before calling this.
     */
    internal fun checkSubmitEnabled() {
        submitButton.isEnabled =
            regionText.isSelected && yearText.isSelected && schoolText.isSelected && dateText.isSelected
    }

    private fun updateDateState(dateStr: String, isSelect: Boolean) {
        dateText.text = dateStr
        dateText.isSelected = isSelect
    }

}
