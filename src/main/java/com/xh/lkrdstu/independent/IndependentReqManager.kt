/*
 * Builds request URLs for region, school, exam-time, study-plan and class lookups, and sends each
 * one through HttpBusinessBaseReq.baseHttpBusinessRequest. Every public method follows the same
 * path: it assembles a path and query string, logs it, and wraps the caller's successInvoke and
 * failureInvoke lambdas in an anonymous BaseRequestCallBack. That callback logs the result,
 * unwraps it and forwards it to the caller. The nested data classes are the request bodies and
 * response shapes those callbacks use. Province, ProvinceData and City also implement Parcelable
 * by hand. Apart from TAG the object keeps no state; the student-scoped calls read
 * UserInfoBean.mUserId each time they run.
 */
package com.xh.lkrdstu.independent

import android.os.Parcel
import android.os.Parcelable
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.req.logPrint
import com.xh.networkclient.HttpRequest
import java.util.Locale

object IndependentReqManager {
    private const val TAG = "IndependentReqManager"


    data class SchoolResData(
        val code: Int,
        val data: SchoolData,
        val desc: String,
        val msg: String,
        val success: Boolean,
        val timestamp: Long
    )

    /**
     * One page of school results. getPlanSchoolList forwards only content to its caller and drops
     * the paging fields. content is nullable, so the caller can receive null instead of an empty
     * list.
     */
    data class SchoolData(
        val content: List<SchoolContent>?,
        val first: Boolean,
        val hasNext: Boolean,
        val last: Boolean,
        val number: Int,
        val numberOfElements: Int,
        val size: Int,
        val totalElements: Int,
        val totalPages: Int
    )

    /**
     * Every field defaults to null, so a record missing any of them still constructs. id is an Int
     * here, while getExamTime takes schoolId as a String.
     */
    data class SchoolContent(
        val address: Address? = null,
        val id: Int? = null,
        val name: String? = null,
        val stage: String? = null
    )

    data class Address(
        val scityCode: String,
        val scityName: String,
        val sprovinceCode: String,
        val sprovinceName: String
    )

    /**
     * getExamTime unwraps only this examTime string and passes it to its caller.
     */
    data class ExamTimeResBean(val examTime: String)
    /**
     * Body sent by addOrEditStudentPlan for both POST and PUT. The defaults are evaluated each
     * time a bean is constructed. studentId is mUserId parsed as a Long: "123" gives 123L, while
     * "abc" or a null mUserId gives null. token is the current epoch milliseconds as text, so two
     * beans built at different moments are not equal under data-class equals.
     */
    data class StudentPlanReqBean(
        val city: String?,
        val enrolYear: String?,
        val examTime: String?,
        val province: String?,
        val schoolId: Int?,
        val schoolName: String?,
        val studentId: Long? = UserInfoBean.mUserId?.toLongOrNull(),
        val token: String? = System.currentTimeMillis().toString()
    )

    /**
     * Response data of addOrEditStudentPlan; its planId is read only on the add path.
     */
    data class PlanDetailBean(val planId: Long? = null)
    /**
     * Shared result type of getPlanDetail and getMyPlan. Every property is declared non-null.
     */
    data class PlanDetailResBean(
        val cityCode: String,
        val cityName: String,
        val dayOfExam: Long,
        val enrolYear: String,
        val examTime: String,
        val planId: Long,
        val provinceCode: String,
        val provinceName: String,
        val schoolId: Int,
        val schoolName: String,
        val studentId: Int,
        val templateId: Int
    )

    /**
     * 查询行政区划 返回的数据
     */
    data class Province(val data: ProvinceData?, val children: List<City>?) : Parcelable {
        // Reads in exactly the order writeToParcel writes. First comes a 0/1 marker followed by
        // ProvinceData's two strings. Then comes a 0/1 marker followed by a count and that many
        // City records. Changing either side without the other misaligns every later read.
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else ProvinceData.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.run {
                // length is the children.size written by writeToParcel. For two cities the stream
                // holds 1, then 2, then four strings.
                val length = parcel.readInt()
                val cities = ArrayList<City>(length)
                for (index in 0 until length) {
                    cities += City.CREATOR.createFromParcel(parcel)
                }
                cities
            }
        )

        // Null and empty are kept apart. Null children writes a single 0. An empty list writes 1
        // and then 0, which reads back as an empty ArrayList.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                if (data == null) writeInt(0)
                else {
                    writeInt(1)
                    // Writes the nested fields inline instead of through writeParcelable, so no
                    // class name goes into the stream. The constructor must therefore read them
                    // with ProvinceData.CREATOR directly.
                    data.writeToParcel(parcel, flags)
                }
                if (children == null) writeInt(0)
                else {
                    writeInt(1)
                    val length = children.size
                    writeInt(length)
                    for (child in children) {
                        child.writeToParcel(parcel, flags)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        // Android looks up a static field named CREATOR to rebuild Parcelable objects; this one
        // delegates to the Parcel constructor.
        companion object CREATOR : Parcelable.Creator<Province> {
            override fun createFromParcel(parcel: Parcel): Province {
                return Province(parcel)
            }

            override fun newArray(size: Int): Array<Province?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class ProvinceData(val name: String, val code: String) : Parcelable {
        /**
         * Reads name then code, the order writeToParcel writes them. The !! throws if the parcel
         * holds a null string where this class would have written a value.
         */
        constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(code)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ProvinceData> {
            override fun createFromParcel(parcel: Parcel): ProvinceData {
                return ProvinceData(parcel)
            }

            override fun newArray(size: Int): Array<ProvinceData?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class City(val name: String, val code: String) : Parcelable {
        /**
         * Same read order and !! rule as ProvinceData: name first, then code.
         */
        constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(code)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<City> {
            override fun createFromParcel(parcel: Parcel): City {
                return City(parcel)
            }

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 查询行政区划
     * codes 编码
     * needChildren 是否需要下级
     * needParent 是否需要父级信息
     * onlyCommon 是否只显示通用城市
     */
    fun getAdministrativeDivisions(
        codes: String? = null,
        needChildren: Boolean? = null,
        needParent: Boolean? = null,
        onlyCommon: Boolean? = null,
        successInvoke: (List<Province>?) -> Unit,
        failureInvoke: (Int, String) -> Unit
    ) {

        // Only options the caller set become parameters. A null option is left out entirely rather
        // than sent as the text null.
        val params = mutableListOf<String>().apply {

            codes?.let { add("codes=${it}") }
            needChildren?.let { add("needChildren=${it}") }
            needParent?.let { add("needParent=${it}") }
            onlyCommon?.let { add("onlyCommon=${it}") }
        }

        // With codes="10" and needChildren=true the URL becomes
        // /api/v2/pri/administrative-divisions?codes=10&needChildren=true. With no options set, no
        // "?" is appended.
        val reqUrl = StringBuilder(
            "/api/v2/pri/administrative-divisions"
        ).apply {
            if (params.isNotEmpty()) {
                append("?")
                append(params.joinToString("&"))
            }
        }.toString()

        HLog.d(TAG, "查询行政区划 请求url=$reqUrl")

        // The result type is List<Province> itself rather than a CommonResBean envelope as in the
        // other calls. The parsed list, possibly null, is passed through unchanged.
        val reqResBean = object : BaseRequestCallBack<List<Province>>() {
            override fun successCallBack(baseResultBean: List<Province>?) {
                HLog.d(TAG, "查询行政区划 successCallBack: resBean=$baseResultBean")
                successInvoke.invoke(baseResultBean)
            }

            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("查询行政区划",code, msg)
                // failureInvoke takes a non-null String, so a null message reaches the caller as
                // "".
                failureInvoke.invoke(code, msg ?: "")
            }
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            reqUrl,
            null,
            reqResBean
        )
    }

    /**
     * 分页查询学校列表
     */
    fun getPlanSchoolList(
        provinceCode: String?,
        cityCode: String?,
        successInvoke: (List<IndependentReqManager.SchoolContent>?) -> Unit,
        failureInvoke: (Int, String) -> Unit
    ) {
        val reqUrl = StringBuilder(
            "/course/api/v1/share/search/school"
        ).apply {
            // Always asks for page 0 with size 1000. Only that one page's content reaches the
            // caller.
            append("?page=0&size=1000")
            // A null provinceCode or cityCode is written as the text null, because Kotlin string
            // templates render null that way.
            append("&provinceCode=${provinceCode}")
            append("&cityCode=${cityCode}")
            append("&fabricated=1")
        }.toString()

        HLog.d(TAG, "分页查询学校列表 请求url=$reqUrl")

        val reqResBean =
            object : BaseRequestCallBack<CommonResBean<SchoolData>>() {
                override fun successCallBack(baseResultBean: CommonResBean<SchoolData>?) {
                    HLog.d(TAG, "分页查询学校列表 successCallBack: resBean=$baseResultBean")
                    // A null envelope, null data or null content each reach successInvoke as null.
                    successInvoke.invoke(baseResultBean?.data?.content)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("分页查询学校列表", code, msg)
                    failureInvoke.invoke(code, msg ?: "")
                }

            }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            reqUrl,
            null,
            reqResBean
        )
    }

    /**
     * 查询规划学校的考试时间
     */
    fun getExamTime(
        schoolId: String?,
        enrolYear: String?,
        successInvoke: (String?) -> Unit,
        failureInvoke: (Int, String) -> Unit
    ) {
        // %s formats with toString, so the locale does not change the output. A null schoolId puts
        // the text null into the path. Example: schoolId "42" gives
        // /course/api/v1/plan/exam_time/schoolId/42?enrolYear= followed by enrolYear.
        val reqUrl =
            StringBuilder(
                String.format(
                    Locale.getDefault(),
                    "/course/api/v1/plan/exam_time/schoolId/%s",
                    schoolId
                )
            ).apply {
                append("?enrolYear=$enrolYear")
            }.toString()

        HLog.d(TAG, "查询规划学校的考试时间 请求url=$reqUrl")

        val reqResBean =
            object : BaseRequestCallBack<CommonResBean<ExamTimeResBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<ExamTimeResBean>?) {
                    HLog.d(TAG, "查询规划学校的考试时间 successCallBack: resBean=$baseResultBean")
                    successInvoke.invoke(baseResultBean?.data?.examTime)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询规划学校的考试时间", code, msg)
                    failureInvoke.invoke(code, msg ?: "")
                }

            }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            reqUrl,
            null,
            reqResBean
        )
    }

    /**
     * 新增/编辑学生的规划
     */
    fun addOrEditStudentPlan(
        planId: Long?, reqBean: StudentPlanReqBean?,
        successInvoke: (Long?) -> Unit,
        failureInvoke: (Int, String) -> Unit
    ) {
        // planId 为 0 时新增，其他情况按编辑处理
        val isAdd = planId == 0L

        // A null planId is not equal to 0L, so it takes the edit path, giving the URL
        // .../planId/null and a PUT.
        val reqUrl =
            if (isAdd) {
                "/course/api/v1/plan/student"
            } else {
                StringBuilder(
                    String.format(
                        Locale.getDefault(),
                        "/course/api/v1/plan/student/planId/%s",
                        planId
                    )
                ).toString()
            }

        HLog.d(TAG, "新增学生的规划 请求url=$reqUrl reqBean=$reqBean")

        val reqResBean =
            object : BaseRequestCallBack<CommonResBean<PlanDetailBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<PlanDetailBean>?) {
                    HLog.d(TAG, "新增学生的规划 successCallBack: resBean=$baseResultBean")
                    // On add, the id comes from the response data and may be null. On edit, the
                    // caller's planId is echoed back without reading the response body.
                    successInvoke.invoke(
                        (if (isAdd) {
                            baseResultBean?.data?.planId
                        } else {
                            planId
                        })
                    )
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("新增学生的规划", code, msg)
                    failureInvoke.invoke(code, msg ?: "")
                }

            }

        // The HTTP method follows the same isAdd choice as the URL. reqBean is sent as the body in
        // both cases.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            if (isAdd) HttpRequest.RequestMethod.POST else HttpRequest.RequestMethod.PUT,
            reqUrl,
            reqBean,
            reqResBean
        )
    }

    /**
     * 查询规划详情
     */
    fun getPlanDetail(
        planId: String?,
        successInvoke: (PlanDetailResBean?) -> Unit,
        failureInvoke: (Int, String) -> Unit
    ) {
        // Uses the same path as the edit branch of addOrEditStudentPlan, but with GET and no body.
        val reqUrl =
            StringBuilder(
                String.format(
                    Locale.getDefault(),
                    "/course/api/v1/plan/student/planId/%s",
                    planId
                )
            ).toString()

        HLog.d(TAG, "查询规划详情 请求url=$reqUrl")

        val reqResBean =
            object : BaseRequestCallBack<CommonResBean<PlanDetailResBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<PlanDetailResBean>?) {
                    HLog.d(TAG, "查询规划详情 successCallBack: resBean=$baseResultBean")
                    // Passes the whole detail record, or null when the envelope or its data is
                    // missing.
                    successInvoke.invoke(baseResultBean?.data)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询规划详情", code, msg)
                    failureInvoke.invoke(code, msg ?: "")
                }

            }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            reqUrl,
            null,
            reqResBean
        )
    }

    /**
     * 查询我的规划
     */
    fun getMyPlan(
        successInvoke: (PlanDetailResBean?) -> Unit,
        failureInvoke: (Int, String) -> Unit
    ) {
        // mUserId is read when the call is made. If it is null, the path ends in the text null.
        val reqUrl =
            StringBuilder(
                String.format(
                    Locale.getDefault(),
                    "/course/api/v1/plan/student/studentId/%s",
                    UserInfoBean.mUserId
                )
            ).toString()

        HLog.d(TAG, "查询我的规划 请求url=$reqUrl")

        val reqResBean =
            object : BaseRequestCallBack<CommonResBean<PlanDetailResBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<PlanDetailResBean>?) {
                    HLog.d(TAG, "查询我的规划 successCallBack: resBean=$baseResultBean")
                    successInvoke.invoke(baseResultBean?.data)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询我的规划", code, msg)
                    failureInvoke.invoke(code, msg ?: "")
                }

            }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            reqUrl,
            null,
            reqResBean
        )
    }
    /**
     * 获取学生所在的班级列表
     */
    fun  getStudentClassList(
        successInvoke: (StudentClassData?) -> Unit,
        failureInvoke: (Int, String) -> Unit
    ) {
        // The fixed fields query is concatenated after formatting, so only the user id passes
        // through %s.
        val reqUrl =
            StringBuilder(
                String.format(
                    Locale.getDefault(),
                    "/api/v1/users/%s/classes/learning",
                    UserInfoBean.mUserId
                )
            ).toString() + "?fields=enrollYear,type"

        HLog.d(TAG, "获取学生所在的班级列表 请求url=$reqUrl")

        val reqResBean =
            object : BaseRequestCallBack<List<StudentClassData>>() {
                // This response is a bare list, not wrapped in CommonResBean.
                override fun successCallBack(resBean: List<StudentClassData>?) {
                    HLog.d(TAG, "获取学生所在的班级列表 successCallBack: resBean=$resBean")
                    // 取第一个 type 为 0 的班级
                    val realStudentClassData: StudentClassData? = resBean?.firstOrNull { it.type == 0 }
                    // For classes with types [1, 0 (id 5), 0 (id 7)] the caller gets id 5. A null
                    // list, or one with no type 0, gives null.
                    successInvoke.invoke(realStudentClassData)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取学生所在的班级列表", code, msg)
                    failureInvoke.invoke(code, msg ?: "")
                }

            }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            reqUrl,
            null,
            reqResBean
        )
    }

    /**
     * Only type is read here, to choose which class is returned; the whole record is handed to the
     * caller.
     */
    data class StudentClassData(
        val abbr: String,
        val description: String,
        val enrollYear: Int,
        val grade: Int,
        val id: Int,
        val members: List<Member>,
        val name: String,
        val schoolId: Int,
        val schoolName: String,
        val systemTags: List<Any>,
        val type: Int
    )

    /**
     * Element type of StudentClassData.members; nothing in this object reads its fields.
     */
    data class Member(
        val studentNo: String,
        val systemTags: List<Any>,
        val userId: Int,
        val userName: String
    )



}
