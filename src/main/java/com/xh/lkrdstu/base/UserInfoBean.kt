/*
 * Process-wide holder of the signed-in student's ids, school, token and profile text, reachable
 * through @JvmField fields or matching get/set methods. initUserInfo fills it from CPVDUserData's
 * user record and copies id, school and name into StudentClassRoomConfig. The school checks read
 * mSchoolId, so they reflect a user only after initUserInfo has returned true.
 */
package com.xh.lkrdstu.base

import android.content.Context
import com.xh.basecommon.StudentClassRoomConfig
import com.xh.common.log.HLog
import com.xuehai.provider.core.db.CPVDUserData

object UserInfoBean {
    @JvmField var mUserId: String? = null
    @JvmField var mSchoolId: String? = null
    @JvmField var mSchoolName: String? = null
    @JvmField var mToken: String? = null

    @JvmField var userName: String? = null
    /**
     * avator, mGradeName and className keep these defaults unless their setters run, because
     * initUserInfo never sets them.
     */
    @JvmField var avator: String? = ""
    @JvmField var mGradeName: String? = ""
    @JvmField var mSex: String? = null
    @JvmField var className: String? = ""
    @JvmField var mEnvironment = 1

    fun getMUserId(): String? {
        return mUserId
    }

    fun setMUserId(mUserId: String?) {
        UserInfoBean.mUserId = mUserId
    }

    fun getMSchoolId(): String? {
        return mSchoolId
    }

    fun setMSchoolId(mSchoolId: String?) {
        UserInfoBean.mSchoolId = mSchoolId
    }

    fun getMSchoolName(): String? {
        return mSchoolName
    }

    fun setMSchoolName(mSchoolName: String?) {
        UserInfoBean.mSchoolName = mSchoolName
    }

    fun getMToken(): String? {
        return mToken
    }

    fun setMToken(mToken: String?) {
        UserInfoBean.mToken = mToken
    }

    fun getUserName(): String? {
        return userName
    }

    fun setUserName(userName: String?) {
        UserInfoBean.userName = userName
    }

    fun getAvator(): String? {
        return avator
    }

    fun setAvator(avator: String?) {
        UserInfoBean.avator = avator
    }

    fun getMGradeName(): String? {
        return mGradeName
    }

    fun setMGradeName(mGradeName: String?) {
        UserInfoBean.mGradeName = mGradeName
    }

    fun getMSex(): String? {
        return mSex
    }

    fun setMSex(mSex: String?) {
        UserInfoBean.mSex = mSex
    }

    fun getClassName(): String? {
        return className
    }

    fun setClassName(className: String?) {
        UserInfoBean.className = className
    }


    fun getMEnvironment(): Int {
        return mEnvironment
    }

    fun setMEnvironment(mEnvironment: Int) {
        UserInfoBean.mEnvironment = mEnvironment
    }

    /**
     * Returns true only after it stores ids, school, token, environment, name and sex. context
     * must be non-null, or the !! assertion throws.
     */
    fun initUserInfo(context: Context?): Boolean {
        CPVDUserData.clearCache("user")
        val user = CPVDUserData.getUser(context!!)
        if (user == null) {
            HLog.d("initUserInfo", "user 为空!")
            return false
        }
        val grade = user.grade
        HLog.d("initUserInfo", "$user,grade:$grade")
        val userId = user.userId.toInt()
        val schoolId = user.schoolId
        val userName = user.username
        val accessToken = user.accessToken
        val environment =
            user.environment

        // A zero userId or schoolId makes the method return false and leaves every field exactly
        // as it was.
        if (userId == 0 || schoolId == 0) {
            HLog.d(
                "initUserInfo",
                "userId: $userId schoolId:$schoolId"
            )
            return false
        } else {
            mUserId = userId.toString()
            mSchoolId = schoolId.toString()
            mSchoolName = user.schoolName
            mToken = accessToken
            mEnvironment = environment
            // A null name is stored here as empty text, yet nickName below receives the raw value,
            // which may be null.
            this.userName = userName ?: ""

            // 设置StudentClassRoomConfig的属性
            StudentClassRoomConfig.getInstance().studentId = userId
            StudentClassRoomConfig.getInstance().stuSchoolId = schoolId
            StudentClassRoomConfig.getInstance().nickName = userName
            // A null sex is treated as 0, and getSexText maps 0 to the unknown label, as it does
            // any value other than 1 or 2.
            mSex = getSexText(user.sex ?: 0)

            return true
        }
    }

    /**
     * 是否2B学校
     */
    fun is2BSchool(): Boolean =
        mSchoolId != "316759" && mSchoolId != "316760"

    /**
     * is2BSchool is the exact negation of this check, so a null mSchoolId counts as 2B and not 2C.
     */
    fun is2CSchool(): Boolean = // 是否是2c学校
        (mSchoolId == "316759"
                || mSchoolId == "316760")
    /**
     * These two ids also make is2BSchool return true, since that check only excludes the pair
     * tested in is2CSchool.
     */
    fun is2cCzlSchool(): Boolean = // 是否是2c学校
        (mSchoolId == "316819"
                || mSchoolId == "316820")

    fun getSexText(sex: Int): String? {
        return if (sex == 1) {
            "男"
        } else if (sex == 2) {
            "女"
        } else {
            "未知"
        }

    }
}
