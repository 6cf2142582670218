/*
 * Shows one question that may have sub-questions and links the question views to the handwriting
 * toolbar. showQuestion treats the first list entry as the stem and the rest as sub-questions.
 * With none it uses the normal layout and qtQuestionView. With some it shows the stem in
 * qtQuestionViewForComplex and pages the sub-questions in a ViewPager through
 * SonQuestionPagerAdapter, with arrows and an index title. isComplexQuestion, set by showQuestion,
 * decides which view usingQtQuestionView returns and so where handwriting config goes.
 * setPaintsView must come before showQuestion, because the config hookup and the adapter read
 * curPaintsView only during that call.
 */
package com.xh.mistakenotebook.redoquestion.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.doquestion.adapter.SonQuestionPagerAdapter
import com.xh.lkrdstu.doquestion.utils.DoQuestionUtils
import com.xh.lkrdstu.doquestion.utils.QuestionUtils
import com.xh.lkrdstu.doquestion.view.BaseFrameLayout
import com.xh.lkrdstu.doquestion.view.FontTextView
import com.xh.lkrdstu.doquestion.view.QTQuestionViewLimitBottomView
import com.xh.mistakenotebook.redoquestion.constant.DoQuestionConstant
import com.xh.questiontype.QTHWHelper
import com.xh.questiontype.QTQuestionView
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.widget.ScrollHeaderLayout
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHScreenUtil
import com.zhitongyunle.xh_handwriting.HandWritingView

class DoQuestionView(context: Context, attrs: AttributeSet?) :
    BaseFrameLayout(context, attrs) {

    /**
     * Stays null until setPaintsView is called; while null, showQuestion skips the config hookup
     * and the adapter is built with null.
     */
    private var curPaintsView: HandWritingToolView? = null;

    /**
     * 是否是复合题
     */
    private var isComplexQuestion = false

    /**
     * Replaced on each complex showQuestion and never cleared, so after a normal question the
     * config observer still forwards to the last complex adapter.
     */
    private var sonQuestionPagerAdapter: SonQuestionPagerAdapter? = null

    /**
     * One shared instance, so showQuestionIml can remove it before adding it again and never stack
     * registrations. On detach it clears the geometry listener on each direct HandWritingView
     * child and on the view itself. The casts assume it is only attached to a QTQuestionView.
     */
    private val detachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            val qtQuestionView = v as ViewGroup
            for (i in 0 until qtQuestionView.childCount) {
                if (qtQuestionView.getChildAt(i) is HandWritingView) {
                    (qtQuestionView.getChildAt(i) as HandWritingView).setGeometryViewListener(null)
                }
            }
            (v as QTQuestionView).setGeometryViewListener(null)
        }
    }

    /**
     * Both lazies cache the first lookup, while usingQtQuestionView looks its view up again on
     * every access. The two can therefore differ if the view with that id is replaced.
     */
    val qtQuestionView: QTQuestionView by lazy { rootView.findViewById(R.id.qtQuestionView) }

    val qtQuestionViewForComplex: QTQuestionView by lazy {
        rootView.findViewById(
            R.id.qtQuestionViewForComplex
        )
    }

    /**
     * 获取正在使用的主观题view
     */
    private val usingQtQuestionView: QTQuestionView
        /**
         * This is the view with id qtQuestionView in normal mode and qtQuestionViewForComplex in
         * complex mode, looked up on each access.
         */
        private get() = if (isComplexQuestion) rootView.findViewById(R.id.qtQuestionViewForComplex) else rootView.findViewById(R.id.qtQuestionView)

    /**
     * Call before showQuestion; a later call does not reach an adapter or observer that already
     * exists.
     */
    fun setPaintsView(paintsView: HandWritingToolView) {
        curPaintsView = paintsView
    }

    override fun layoutId(): Int {
        return R.layout.view_do_question
    }

    override fun initListener() {
        // Each arrow moves the pager one page. The page-change listener set in
        // showQuestionForComplex then refreshes the arrows again with distance 0.
        super.initListener()
        rootView.findViewById<ImageView>(R.id.ivNext).setOnClickListener {
            setViewPageCurrentItem(1)
        }

        rootView.findViewById<ImageView>(R.id.ivLast).setOnClickListener {
            setViewPageCurrentItem(-1)
        }
    }

    /**
     * distance is +1 or -1 from the arrows, and 0 only to refresh arrow state after a page change.
     * ivLast is disabled on page 0, and ivNext on the adapter's last page.
     */
    private fun setViewPageCurrentItem(distance: Int) {
        // Needs an adapter on questionViewPager, or the !! throws; only showQuestionForComplex
        // sets one. ViewPager clamps the index, so +1 on the last page leaves it unchanged.
        // Setting the item also fires onPageSelected.
        rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem = rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem + distance
        // None of these branches hides an arrow; each one only sets VISIBLE, and the isEnabled
        // lines do the real gating. Example with one sub-question: count - 1 is 0, so index 0
        // takes the first branch, only ivLast is set visible, and both arrows end up disabled.
        if (rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem >= this@DoQuestionView.findViewById<ViewPager>(R.id.questionViewPager).adapter!!.count - 1) {
            rootView.findViewById<ImageView>(R.id.ivLast).visibility = View.VISIBLE
        } else if (rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem <= 0) {
            rootView.findViewById<ImageView>(R.id.ivNext).visibility = View.VISIBLE
        } else {
            rootView.findViewById<ImageView>(R.id.ivLast).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.ivNext).visibility = View.VISIBLE
        }

        rootView.findViewById<ImageView>(R.id.ivLast).isEnabled = (rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem != 0)
        // Example with 3 pages at index 1: ivLast is enabled because 1 != 0, and ivNext is enabled
        // because 1 != 2.
        rootView.findViewById<ImageView>(R.id.ivNext).isEnabled = (rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem != this@DoQuestionView.findViewById<ViewPager>(R.id.questionViewPager).adapter!!.count - 1)
    }

    fun setQuestion() {
        usingQtQuestionView.question
        if (isComplexQuestion) {
            if (sonQuestionPagerAdapter != null) {
                sonQuestionPagerAdapter!!.question
            }
        }
    }

    /**
     * qtQuestions must not be empty, or index 0 throws. For a list of 4, the stem is entry 0 and
     * entries 1 to 3 go to the pager. An isAnalysisMode of null counts the same as false.
     */
    fun showQuestion(qtQuestions: List<QTQuestion>, isAnalysisMode: Boolean? = false) {

        val question = qtQuestions[0]
        val curQtSonQuestions: MutableList<QTQuestion> = ArrayList()
        for (i in 1 until qtQuestions.size) {
            curQtSonQuestions.add(qtQuestions[i])
        }
        // Sizes are applied to the stem and every sub-question before any of them is shown.
        setQTQuestionSize(qtQuestions)

        // Must be set before any access to usingQtQuestionView below, because that getter chooses
        // its view from this flag.
        isComplexQuestion = curQtSonQuestions.isNotEmpty()

        val flQuestion = rootView.findViewById<ViewGroup>(R.id.fl_question)
        // The tag holds the stub inflated by the previous call, so the old stub is removed before
        // a new one is added. On the first call the tag is null.
        if (flQuestion.tag != null) {
            val pre: View? = flQuestion.tag as View
            flQuestion.removeView(pre)
        }

        if (!isComplexQuestion) {
            val stubView = LayoutInflater.from(context)
                .inflate(R.layout.stub_qtquestion, flQuestion, false)
            // Index 0 puts the stub under the other children of fl_question, which are drawn after
            // it.
            flQuestion.addView(stubView, 0)
            flQuestion.tag = stubView
            showQuestionForNormal(question)
        } else {
            val stubView = LayoutInflater.from(context)
                .inflate(R.layout.stub_scroll_qtquestion, flQuestion, false)
            flQuestion.addView(stubView, 0)
            flQuestion.tag = stubView
            showQuestionForComplex(question, curQtSonQuestions)
        }

        // Each non-analysis call registers one more observer on curPaintsView. The observer
        // resolves usingQtQuestionView when it fires, so it follows the current mode.
        if (isAnalysisMode != true) {
            // 监听画笔变化
            curPaintsView?.let {
                setHandWringViewConfig(it.getHandWritingConfig())
                it.registerToolConfigChangeObserver {
                    setHandWringViewConfig(it)
                    sonQuestionPagerAdapter?.setHandWritingToolMoreConfig(it)
                }
            }

        }
    }

    /**
     * With a null config the values are: draw type null, pen and geometry colour white, size
     * threshold -1f, and action 0. Draw type prefers the graphics type over the line type. Action
     * is 1 only when the selected tool index is 1.
     */
    private fun setHandWringViewConfig(handWritingConfig: HandWritingToolMoreConfig?) {
        val hwConfig: QTHWHelper.HWConfig = QTHWHelper.HWConfig()
        hwConfig.setDrawType(if (handWritingConfig?.getDrawGraphicsType() == null) handWritingConfig?.getDrawLineType() else handWritingConfig?.getDrawGraphicsType())
        hwConfig.setPenColor(if (handWritingConfig?.getPenColorRes() == null) Color.WHITE else handWritingConfig?.getPenColorRes()!!)
        hwConfig.setGeometryPaintColor(if (handWritingConfig?.getPenColorRes() == null) Color.WHITE else handWritingConfig?.getPenColorRes()!!)
        hwConfig.setPaintSizeThreshold(if (handWritingConfig?.getPenSize() == null) -1f else handWritingConfig?.getPenSize()!!.toFloat())
        hwConfig.setActionType(
            if (handWritingConfig == null) 0 else if (handWritingConfig.getSelectToolIndex() == 1) 1 else 0
        )
        usingQtQuestionView.setHWConfig(hwConfig)
    }

    private fun setQTQuestionSize(qtQuestions: List<QTQuestion>) {
        //大小
        val wordSize = QuestionUtils.getTextAndImgSizeByType(context, 22)
        for (qtQuestion in qtQuestions) {
            qtQuestion.textSize = wordSize[0].toInt()
            qtQuestion.imgScale = wordSize[1]
        }
    }

    /**
     * 显示普通题
     */
    private fun showQuestionForNormal(qtQuestion: QTQuestion ) {
        // Shows qtQuestionView and hides the complex frame, the title and the pager. It then sets
        // the scroll area to a fifth of the screen height, for example 400 px on a 2000 px screen.
        if (qtQuestionView.getVisibility() != View.VISIBLE) {
            qtQuestionView.setVisibility(View.VISIBLE)
        }
        //显示主题面内容
        showQuestionIml(usingQtQuestionView, qtQuestion)

        rootView.findViewById<FrameLayout>(R.id.qtQuestionLayoutForComplex).getVisibility()
        complexVisible(false)
        if (rootView.findViewById<RelativeLayout>(R.id.viewPagerTitleLayout).getVisibility() == View.VISIBLE) {
            rootView.findViewById<RelativeLayout>(R.id.viewPagerTitleLayout).setVisibility(View.GONE)
        }
        if (rootView.findViewById<ViewPager>(R.id.questionViewPager).getVisibility() == View.VISIBLE) {
            rootView.findViewById<ViewPager>(R.id.questionViewPager).setVisibility(View.GONE)
        }

        setScrollLayoutHeight(XHScreenUtil.getScreenHeight() / 5)
    }

    /**
     * Keeps the complex frame, its question view and the scroll header all shown or all hidden
     * together.
     */
    private fun complexVisible(visible: Boolean) {
        rootView.findViewById<FrameLayout>(R.id.qtQuestionLayoutForComplex).setVisibility(if (visible) View.VISIBLE else View.GONE)
        qtQuestionViewForComplex.setVisibility(if (visible) View.VISIBLE else View.GONE)
        rootView.findViewById<ScrollHeaderLayout>(R.id.scrollHeaderLayout).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * 显示复合题
     */
    private fun showQuestionForComplex(qtQuestion: QTQuestion, curQtSonQuestions: List<QTQuestion>) {
        // Order matters here: the adapter must be set before setViewPageCurrentItem(0), which
        // reads its count. Clearing the page listeners first leaves exactly one listener after
        // repeated calls.
        if (qtQuestionView.getVisibility() == View.VISIBLE) {
            qtQuestionView.setVisibility(View.GONE)
        }

        rootView.findViewById<FrameLayout>(R.id.qtQuestionLayoutForComplex).getVisibility()
        complexVisible(true)
        if (rootView.findViewById<RelativeLayout>(R.id.viewPagerTitleLayout).getVisibility() != View.VISIBLE) {
            rootView.findViewById<RelativeLayout>(R.id.viewPagerTitleLayout).setVisibility(View.VISIBLE)
        }

        // 显示主体内容
        showQuestionIml(usingQtQuestionView, qtQuestion)

        // 小题内容
        if (rootView.findViewById<ViewPager>(R.id.questionViewPager).getVisibility() != View.VISIBLE) {
            rootView.findViewById<ViewPager>(R.id.questionViewPager).setVisibility(View.VISIBLE)
        }
        // Takes curPaintsView as it is now; a later setPaintsView does not reach this adapter.
        sonQuestionPagerAdapter = SonQuestionPagerAdapter(curQtSonQuestions, curPaintsView)
        rootView.findViewById<ViewPager>(R.id.questionViewPager).setAdapter(sonQuestionPagerAdapter)
        rootView.findViewById<ViewPager>(R.id.questionViewPager).setCurrentItem(0)
        // The limit equals the number of pages, so every sub-question page stays instantiated
        // while paging.
        rootView.findViewById<ViewPager>(R.id.questionViewPager).setOffscreenPageLimit(curQtSonQuestions.size)
        setTitleTextForComplex(0, curQtSonQuestions)
        setViewPageCurrentItem(0)
        rootView.findViewById<ViewPager>(R.id.questionViewPager).clearOnPageChangeListeners()
        rootView.findViewById<ViewPager>(R.id.questionViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // On each page change it hides the keyboard, rewrites the index title and
                // refreshes the arrows without moving the pager.
                if (context is Activity) {
                    hideKeyBoard(context as Activity)
                }
                setTitleTextForComplex(position, curQtSonQuestions)
                setViewPageCurrentItem(0)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The scroll area is a sixth of the screen height here, for example 300 px on 1800 px.
        setScrollLayoutHeight(XHScreenUtil.getScreenHeight() / 6)
    }

    fun hideKeyBoard(context: Activity) {
        // Hides the keyboard only when the input method is active and the focused view has a
        // window token. Otherwise it does nothing.
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (inputMethodManager.isActive && context.currentFocus != null) {
            if (context.currentFocus!!.windowToken != null) {
                inputMethodManager.hideSoftInputFromWindow(
                    context.currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    /**
     * @param position          当前小题在当前ViewPager里的位置
     * @param curQtSonQuestions 当前复合题所有的item
     */
    fun setTitleTextForComplex(position: Int, curQtSonQuestions: List<QTQuestion>) {
        // position must be a valid index into curQtSonQuestions. Example: position 1 of 3 gives
        // "2/3", and a multi-choice item gives "2/3（多选）".
        rootView.findViewById<FontTextView>(R.id.tvIndex).setText("${position + 1}/${curQtSonQuestions.size}")
        if (DoQuestionUtils.isMultiChoice(curQtSonQuestions[position])) { //是否是多选题
            rootView.findViewById<FontTextView>(R.id.tvIndex).setText(findViewById<FontTextView>(R.id.tvIndex).getText().toString() + "（多选）")
        }
    }

    private fun showQuestionIml(view: QTQuestionView, qtQuestion: QTQuestion) {
        // 监听DoQuestionView的生命周期
        view.removeOnAttachStateChangeListener(detachListener)
        view.addOnAttachStateChangeListener(detachListener)

        view.setQuestion(qtQuestion)
        // The proofread image is hidden whenever isNotNeedProofread returns false. The !! requires
        // a non-null system type.
        if (!DoQuestionUtils.isNotNeedProofread(qtQuestion.getQTQuestionEntity()?.getQuestionContent()?.getQuestionSystemType()!!)) DoQuestionUtils.hideProofreadImage(view as ViewGroup)

        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE)
        }
        // Tapping a stem image opens a centred photo dialog for that URL.
        view.setStemImgListener { imgUrl ->
            QuestionUtils.showPhotoViewCustomCenterDialog(view.getContext(), imgUrl)
        }

        view.setGeometryViewListener(object : HandWritingView.IGeometryViewListener {
            override fun onCancelGeometry(handWritingView: HandWritingView) {
                // 撤销几何
            }

            override fun onSaveGeometry(handWritingView: HandWritingView) {
                // 保存几何
            }
        })
        view.setQTListeningClickListener(object : QTQuestionView.IQTListeningClickListener {
            override fun play() {
                val audioUrl = qtQuestion.qtQuestionEntity.questionContent.fileListeningUrl
                // A null or empty URL only shows a toast, and no child click is sent.
                if (TextUtils.isEmpty(audioUrl)) {
                    ToastUtils.showShort("听力文件地址为空")
                    return
                }
                onChildViewClick(view, DoQuestionConstant.DO_QUESTION_DOWNLOAD_LISTENER_FILE, audioUrl)
            }

            // Pause sends the stop code, so the page stops the audio.
            override fun pause() {
                onChildViewClick(view, DoQuestionConstant.DO_QUESTION_DOWNLOAD_LISTENER_STOP, qtQuestion.qtQuestionEntity.questionContent.fileListeningUrl)
            }
        })
        view.setClickTranslateListener { }
        // Applies only to views of the limit-bottom subtype, setting the limit to 0 dp.
        if (view is QTQuestionViewLimitBottomView) view.setLimitBottom(DensityUtil.dp2px(0f))

    }

    private fun setScrollLayoutHeight(height: Int) {
        // Resizes the parent of scrollHeaderLayout rather than the header itself.
        val parent = rootView.findViewById<ScrollHeaderLayout>(R.id.scrollHeaderLayout).getParent() as ViewGroup
        val layoutParams = parent.getLayoutParams()
        layoutParams.height = height
        parent.setLayoutParams(layoutParams)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases both question views. Reading the lazies here performs their lookup if it has
        // not happened yet.
        if( qtQuestionView != null)qtQuestionView.release()
        if( qtQuestionViewForComplex != null)qtQuestionViewForComplex.release()
    }
}
