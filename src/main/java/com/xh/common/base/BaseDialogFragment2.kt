/*
 * A DialogFragment base class that builds its content from a subclass layout, sizes and places its
 * window through overridable hooks, and moves the window up when the soft keyboard would cover it.
 * onCreateView picks and builds the root view, runs the subclass init hooks and then sets up a
 * keyboard helper; onResume applies the window settings and registers a layout listener. That
 * listener passes keyboard heights to the helper's callback, and onDestroyView and onDestroy
 * remove these again. The class also has progress-dialog helpers, network status kept from
 * ContextMessage events, and helpers that add or remove dialogs by tag on the current activity.
 */
package com.xh.common.base

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.xh.common.dialog.CustomDialog
import com.xh.common.util.ContextMessage
import com.xh.common.util.KeyBoardListenerUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.NetWorkUtil
import com.xh.common.util.StatusBarHelper
import com.xh.common.widget.HeadWidget
import com.xh.ztkt.R

abstract class BaseDialogFragment2 : DialogFragment(){

    protected lateinit var mRootView: View
    private var mKeyBoardListenerUtil: KeyBoardListenerUtil? = null
    /**
     * The baseline visible height of the dialog window, taken on the first layout pass; zero means
     * no baseline yet, and nothing here resets it.
     */
    private var dialogViewVisibleHeight: Int = 0
    var netWorkStatus = false

    /**
     * On each layout pass, compares the dialog's visible frame height with the baseline and, when
     * it differs and the helper holds a positive keyboard height, calls keyBoardShow with the
     * helper's height rather than the difference. Example: baseline 1920, now 1200, helper height
     * 720 gives keyBoardShow(720).
     */
    private val mOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        this@BaseDialogFragment2.dialog?.window?.decorView?.getWindowVisibleDisplayFrame(r)
        val height = r.height()
        if (dialogViewVisibleHeight == 0) {
            dialogViewVisibleHeight = height
            return@OnGlobalLayoutListener
        }
        if (dialogViewVisibleHeight != height) {
            if ((mKeyBoardListenerUtil?.mKeyBoardHeight ?: 0) > 0) {
                mKeyBoardListenerUtil?.onSoftKeyBoardChangeListener?.keyBoardShow(
                    mKeyBoardListenerUtil?.mKeyBoardHeight!!
                )
            }
        }
    }

    /**
     * Sets a private boolean declared on DialogFragment by reflection; if the field is missing or
     * can't be accessed, only the stack trace is printed and the caller goes on with the field
     * unchanged.
     */
    private fun setBooleanField(fieldName: String, value: Boolean) {
        try {
            val field = DialogFragment::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            field[this] = value
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            if (isFullScreenWithStatusBar()) R.style.base_dialog_fragment else R.style.full_screen_dialog_fragment
        )
        // Takes a snapshot at creation; after that, onMsgEvent updates it from "net_work_status"
        // messages while registered.
        netWorkStatus = NetWorkUtil.isNetworkAvailable()
        ContextMessage.register(this)
    }

    override fun onDestroyView() {
        closeKeyboard()
        // The listener is removed before super.onDestroyView, while the dialog window can still be
        // reached through dialog.
        dialog?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(
            mOnGlobalLayoutListener
        )
        super.onDestroyView()
        ContextMessage.unRegister(this)
        progressDialog?.dismiss()
    }

    protected open fun initArguments() {

    }

    protected abstract fun getRootViewLayout(): Int
    protected abstract fun initView()

    protected lateinit var mStatusBarHelper: StatusBarHelper
    protected var mHeadWidget: HeadWidget? = null
    protected var mBottomConfirmWidget: BottomConfirmWidget? = null

    /**
     * The subclass gets a callback that dismisses the dialog, so it stays open until the subclass
     * calls it.
     */
    protected var mConfirmClick: (((() -> Unit) -> Unit))? = null

    /**
     * Searches mRootView, so this must not run before onCreateView has assigned it.
     */
    protected fun <T : View> generateFindViewById(resId: Int): T? {
        return mRootView.findViewById<T?>(resId)
    }

    protected open fun isFullScreenWithStatusBar(): Boolean {
        return true
    }

    protected open fun isNeedBottomConfirmView(): Boolean {
        return false
    }

    /**
     * The root view comes from the header widget, else the bottom-confirm widget, else a plain
     * inflate; if both flags are true, the header wins. initArguments and initView run only after
     * mRootView is set, so both can look up views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Window features must be requested before the dialog's content is set.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置状态栏
        mStatusBarHelper = StatusBarHelper(dialog!!.window, false)
        mStatusBarHelper.hideDialogBottomNav(dialog)
        if (isNeedHeadView()) {
            mHeadWidget = HeadWidget(activity, getRootViewLayout())
            mRootView = mHeadWidget!!.contentView
            mHeadWidget!!.setLeftImgOnClickListener(View.OnClickListener {
                dismiss()
            })
        } else if (isNeedBottomConfirmView()) {
            mBottomConfirmWidget = BottomConfirmWidget(context!!)
            mBottomConfirmWidget!!.initUserView(getRootViewLayout())
            mRootView = mBottomConfirmWidget!!.mRootView!!
            mBottomConfirmWidget?.onConfirmClick = {
                mConfirmClick?.invoke {
                    dismissAllowingStateLoss()
                }
            }
            mBottomConfirmWidget?.onCancelClick = {
                dismissAllowingStateLoss()
            }
        } else {
            mRootView = inflater.inflate(getRootViewLayout(), container, false)
        }
        initArguments()
        initView()
        if (activity != null) {
            // Status-bar setup is skipped when the fragment has no activity.
            mStatusBarHelper.initFragmentSystemUi(nativeStatusBarIsDark())
        }
        // The keyboard helper is set up last, once the root view exists.
        initKeyboard()
        return mRootView
    }

    protected open fun isNeedHeadView(): Boolean {
        return false
    }

    open fun nativeStatusBarIsDark(): Boolean {
        return true
    }

    protected open fun getOnCancelEnable(): Boolean {
        return true
    }

    protected open fun getOnCancelTouchOutside(): Boolean {
        return true
    }

    /**
     * -1 acts as the "not set" value; onResume then leaves the window gravity as it is.
     */
    protected open fun getDialogGravity(): Int {
        return -1
    }

    protected open fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    protected open fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    /**
     * 0 means onResume keeps the window's existing animations.
     */
    protected open fun getWindowAnimations(): Int {
        return 0
    }

    /**
     * Sets the DialogFragment flags that its own show would set, then adds the fragment with
     * commitAllowingStateLoss, which does not throw after state has been saved.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        setBooleanField("mDismissed", false)
        setBooleanField("mShownByMe", true)
        val ft = manager.beginTransaction()
        ft.add(this, tag).commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        dialog?.setCanceledOnTouchOutside(getOnCancelTouchOutside())
        // Runs on each resume, so these window settings are applied again every time the fragment
        // comes back to the foreground.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (getWindowAnimations() != 0) {
                attributes.windowAnimations = getWindowAnimations()
            }
            if (getDialogGravity() != -1) {
                setGravity(getDialogGravity())
            }
            // Width and height are written into the attributes, applied with setLayout, and then
            // assigned back to the window.
            val params = attributes
            params.width = getDialogWidth()
            params.height = getDialogHeight()
            setLayout(params.width, params.height)
            attributes = params
        }
        // The listener is removed first so the same instance is registered only once.
        setCancelable(getOnCancelEnable())
        // Removed first so the same listener instance is registered only once.
        dialog?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(
            mOnGlobalLayoutListener
        )
        dialog?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(
            mOnGlobalLayoutListener
        )
    }

    protected var progressDialog: CustomDialog? = null
    private var processBarView: View? = null
    /**
     * The first call inflates the layout and creates the dialog; later calls reuse it and show it
     * again. Passing "false" as the first argument makes it non-cancelable, and nothing here sets
     * it back to cancelable.
     */
    fun showProgress(vararg args: String) {
        if (progressDialog == null) {
            processBarView =
                LayoutInflater.from(context).inflate(R.layout.comment_process_dialog, null)
            progressDialog = showDialog(processBarView!!)
            progressDialog!!.setCanceledOnTouchOutside(false)
            setDialogCancel(*args)
        } else {
            setDialogCancel(*args)
            progressDialog!!.show()
        }
    }

    open fun setDialogCancel(vararg args: String) {
        if (args.isNotEmpty()) {
            if (args[0] == "false") {
                progressDialog?.setCancelable(false)
            }
        }
    }

    /**
     * dismiss and hide are both called on the same dialog; nothing is done if no progress dialog
     * was ever created.
     */
    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog?.hide()
    }

    /**
     * Builds a new CustomDialog on each call and shows it before setting the content view; the
     * local progressDialog hides the field of the same name.
     */
    fun showDialog(dialogView: View): CustomDialog {
        val progressDialog = CustomDialog(activity)
        progressDialog.show()
        val window = progressDialog.window
        if (window != null) {
            window.setContentView(dialogView)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }

        return progressDialog
    }

    /**
     * Only "net_work_status" is handled, and its payload is cast to Int: -1 gives false and any
     * other value gives true, and the raw value goes on to netWorkChange.
     */
    open fun onMsgEvent(action: String?, any: Any?) {
        if (action == "net_work_status") {
            // -1 means no network
            netWorkStatus = (any as Int) != -1
            netWorkChange(netWorkStatus, any)
        }
    }

    protected open fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    fun getHasNoNetWorkStatus(): Boolean {
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)
    }

    /**
     * New arguments replace the current ones only when not null. Any fragment already under the
     * tag on the current activity is removed, then this one is added under the same tag; both
     * commits allow state loss, and exceptions are only printed.
     */
    @JvmOverloads
    fun removeAndShowDialog(dialogTag: String, args: Bundle? = null) {
        args?.let {
            arguments = it
        }
        try {
            val fragmentManager = AppManager.getAppManager().currentActivity().supportFragmentManager
            val dialogFragment = fragmentManager.findFragmentByTag(dialogTag)
            if (dialogFragment != null) {
                fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss()
            }
            fragmentManager.beginTransaction()
                .add(this@BaseDialogFragment2, dialogTag).commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object{
        private const val TAG = "BaseDialogFragment2"
        /**
         * Only removes the tagged fragment from the current activity, without showing anything;
         * failures are printed.
         */
        fun removeDialog(dialogTag: String) {
            try {
                val fragmentManager = AppManager.getAppManager().currentActivity().supportFragmentManager
                val dialogFragment = fragmentManager.findFragmentByTag(dialogTag)
                if (dialogFragment != null) {
                    fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * By default reports the dialog decor view's current height, or null when there is no window.
     */
    protected open fun getRealDialogHeight(): Int?{
        return  dialog?.window?.decorView?.height
    }

    /**
     * By default sets the given attributes' height to the available space that keyBoardShow
     * computed.
     */
    protected open fun resetRealDialogHeight(attributes: WindowManager.LayoutParams,keyBoardHeight:Int){
        attributes.height = keyBoardHeight
    }

    /**
     * The helper is tied to the current activity, not to the dialog.
     */
    private fun initKeyboard() {
        mKeyBoardListenerUtil = KeyBoardListenerUtil(AppManager.getAppManager().currentActivity())
        val listener = object : KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(keyBoardHeight: Int) {
                if (dialog == null || dialog?.window == null) {
                    return
                }
                val heightDecorView = activity?.getWindow()?.getDecorView()?.height
                val dialogHeight = getRealDialogHeight()
                if (heightDecorView == null || dialogHeight == null) {
                    return
                }
                // Example: decor 2000, dialog 1000, keyboard 800 gives 1000/2 - 800 = -300, so the
                // window moves by -300; with keyboard 400 the result is 100, which is not
                // negative, so nothing changes.
                val needOffSetY = (heightDecorView - dialogHeight) / 2 - keyBoardHeight
                if (needOffSetY >= 0) {
                    return   //摆放得下
                }
                val w = dialog!!.window!!
                val params = w.attributes
                // Example: dialog 1500 plus keyboard 800 is 2300, more than decor 2000, so the
                // height is reset to 1200.
                if (dialogHeight + keyBoardHeight > heightDecorView) {
                    resetRealDialogHeight(w.attributes, heightDecorView - keyBoardHeight)
                }
                params.y = needOffSetY
                w.attributes = params
            }

            override fun keyBoardHide(height: Int) {
                onKeyBoardHide()
                if (dialog?.window != null) {
                    val w = dialog!!.window!!
                    val params = w.attributes
                    // Sets y back to 0, which undoes the offset applied in keyBoardShow.
                    params.y = 0
                    w.attributes = params
                }
            }
        }
        mKeyBoardListenerUtil!!.onSoftKeyBoardChangeListener = listener
        // Gives the helper the activity window's visible height at setup as its baseline.
        val r = Rect()
        AppManager.getAppManager().currentActivity().window.decorView.getWindowVisibleDisplayFrame(r)
        val rootViewVisibleHeight = r.height()
        mKeyBoardListenerUtil!!.setRootViewVisibleHeight(rootViewVisibleHeight)
    }

    protected open fun onKeyBoardHide() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback reference is cleared so the helper no longer calls back into this fragment
        // after destruction.
        if (mKeyBoardListenerUtil != null) {
            mKeyBoardListenerUtil!!.onSoftKeyBoardChangeListener = null
            mKeyBoardListenerUtil = null
        }
    }

    /**
     * Does nothing when the dialog has no window token or the activity has no input method
     * manager.
     */
    protected fun closeKeyboard() {
        val token = dialog?.window?.decorView?.windowToken
        token?.let {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(it, 0)
        }
    }

}
