/*
 * Shows a two-column wheel dialog for picking a province and then one of its cities, and reports
 * the pair through onPickListener. The caller sets provinceList, plus mProvince and mCity if a
 * preselection is wanted, before initView runs. Each column is a RecyclerView with a
 * LinearSnapHelper, and the snapped row is the current choice. Scroll listeners and tap handlers
 * reload the city column whenever the snapped province changes, and postUpdateVisual restyles rows
 * by their distance from the snapped one. The initializing flag and visualEnabled are lowered
 * together in one posted block once the first layout has settled.
 */
package com.xh.lkrdstu.independent

import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.independent.IndependentReqManager.City
import com.xh.lkrdstu.independent.IndependentReqManager.Province
import com.xh.lkrdstu.independent.IndependentReqManager.ProvinceData

/**
 * 省市级联选择弹窗
 */
class ProvinceCityPickerDialogFragment : BaseDialogFragment() {

    /**
     * Raw input. initView drops every entry whose data or name is null or blank, and all indices
     * below refer to that filtered list, not to this one.
     */
    var provinceList: List<Province>? = null
    private lateinit var provinceAdapter: LoopTextAdapter
    lateinit var cityAdapter: LoopTextAdapter
    /**
     * Read only by findDefaultSelection, which matches the code of this entry and of mCity to
     * choose the starting rows.
     */
    var mProvince: ProvinceData? = null
    var mCity: City? = null
    /**
     * When false, postUpdateVisual gives every row the same faint 62dp style, and centerOffsetPx
     * centres on a 56dp row instead of a 62dp one.
     */
    private var visualEnabled = true  // 是否启用放大/缩小等视觉效果

    // 标记初始化中，避免滚动监听重复联动
    var initializing = false
    /**
     * Index in the filtered province list whose cities are currently loaded, or -1 before any are
     * loaded; a snap or tap onto this same index skips the reload.
     */
    var lastProvinceIndex = -1

    // 选择监听
    interface OnPickListener {
        /**
         * province falls back to ProvinceData("", "") and city to City("", "") when the chosen
         * entry has none.
         */
        fun onPicked(province: ProvinceData, city: City)
    }

    var onPickListener: OnPickListener? = null

    override fun getOnCancelEnable(): Boolean = false
    override fun getOnCancelTouchOutside(): Boolean = false
    override fun isNeedHeadView(): Boolean = false

    override fun getDialogWidth(): Int =
        Utils.getDimension(R.dimen.dp_480)

    override fun getDialogHeight(): Int =
        Utils.getDimension(R.dimen.dp_462)

    override fun getRootViewLayout(): Int =
        R.layout.dialog_province_city_picker

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}

    private lateinit var rvProvince: RecyclerView
    lateinit var rvCity: RecyclerView
    override fun initView() {
        rvProvince = mRootView.findViewById(R.id.rv_province)
        rvCity = mRootView.findViewById(R.id.rv_city)

        setupRecycler(rvProvince)
        setupRecycler(rvCity)
        // 剔除省名为空的项
        val provinces = (provinceList ?: emptyList()).filter { !it.data?.name.isNullOrBlank() }

        // The filter above has already removed entries with null data, so the non-null assertion
        // here cannot fail.
        val provinceNameList = provinces.map { it.data!!.name }.toMutableList()

        // 适配器
        provinceAdapter = LoopTextAdapter(provinceNameList)
        rvProvince.adapter = provinceAdapter
        // Starts empty and is filled either by the initial selection below or by
        // onProvinceSelected.
        cityAdapter = LoopTextAdapter(null)
        rvCity.adapter = cityAdapter

// —— 点击任意项 → 滚动到中央 ——
        // A newly selected province, by a tap or a fling, reloads its cities.
        fun onProvinceSelected(realProvinceIndex: Int) {
            // 省级选中变化 → 更新城市
            val children = provinces[realProvinceIndex].children.orEmpty()
                .filter { it.name.isNotBlank() }
            // Replacing the whole list discards the previous province's cities, so the city column
            // always restarts at its first row.
            cityAdapter.setNewInstance(children.map { it.name }.toMutableList())
            val r = cityAdapter.startPositionForIndex(0)
            scrollToCenter(rvCity, r) // 新城市首项置中
        }

        // Taps pass adapter positions straight through as province indices, because the province
        // adapter holds exactly the filtered list.
        provinceAdapter.setOnItemClickListener { _, _, position ->
            scrollToCenter(rvProvince, position)
            // Centring by code ends in no idle scroll event, so the cities are reloaded here.
            if (!initializing && position != lastProvinceIndex) {
                onProvinceSelected(position)
                lastProvinceIndex = position
            }
        }
        cityAdapter.setOnItemClickListener { _, _, position ->
            scrollToCenter(rvCity, position)
        }



        // These helpers also decide the final answer: the confirm button reads findSnapView on
        // both of them, not any stored index.
        val helper = LinearSnapHelper().also { it.attachToRecyclerView(rvProvince) }
        val citySnap = LinearSnapHelper().also { it.attachToRecyclerView(rvCity) }

        // —— 滚动选中监听：省 → 联动城市；城市 → 仅更新显示 ——
        rvProvince.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                // Only a scroll coming to rest counts as a selection; while the list is dragging
                // or settling, only the styling is refreshed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapView = helper.findSnapView(rv.layoutManager) ?: return
                    val pos = rv.getChildAdapterPosition(snapView)
                    if (provinces.isEmpty()) return
                    // Wraps the position into range, so with 3 provinces a position of 5 gives ((5
                    // % 3) + 3) % 3 = 2.
                    val realProvinceIndex = ((pos % provinces.size) + provinces.size) % provinces.size

                    // Skipped while the initial centring is still running, so that the
                    // programmatic scrolls cannot overwrite the default city.
                    if (!initializing && realProvinceIndex != lastProvinceIndex) {
                        onProvinceSelected(realProvinceIndex)
                        postUpdateVisual(rvCity, citySnap)

                        lastProvinceIndex = realProvinceIndex
                    }
                }
                // Runs on every state change, so the row sizes are refreshed once scrolling has
                // come to rest.
                postUpdateVisual(rv, helper)
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                postUpdateVisual(rv, helper)
            }
        })
        rvCity.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState); postUpdateVisual(rv, citySnap)
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy); postUpdateVisual(rv, citySnap)
            }
        })

    
        // With no provinces both columns stay empty, and the confirm button simply dismisses.
        if (provinces.isNotEmpty()) {
            // 默认选中：优先使用已选省市的 code 精确匹配；否则浙江-杭州 / 北京-北京兜底
            val (dpIndex, dcIndex) = findDefaultSelection(provinces)
            // Cleared again only inside the posted block below, after the first layout pass.
            initializing = true
            // 初始化期间临时禁用视觉效果
            visualEnabled = false

            // Vertical padding is zeroed so that the offset below is measured from the full list
            // height; the 62dp padding is applied again in the next frame.
            rvProvince.setPadding(rvProvince.paddingLeft, 0, rvProvince.paddingRight, 0)
            rvCity.setPadding(rvCity.paddingLeft, 0, rvCity.paddingRight, 0)

            // 1) 省：按 56dp 高度精确置中
            val rProv = provinceAdapter.startPositionForIndex(dpIndex)
            // With a height of 600px and a density of 2, the 56dp row is 112px, so the offset is
            // 300 - 56 = 244px from the top.
            centerByExactOffset(rvProvince, rProv, 56f)

            // 2) 城市：填充目标省份的城市
            val children = provinces[dpIndex].children.orEmpty().filter { it.name.isNotBlank() }
            cityAdapter.setNewInstance(children.map { it.name }.toMutableList())

            // When the province has no cities, the adapter's empty check makes this 0 anyway.
            val rCity = cityAdapter.startPositionForIndex(if (children.isNotEmpty()) dcIndex else 0)
            centerByExactOffset(rvCity, rCity, 62f)


            // 3) 下一帧：统一 padding、恢复视觉效果并刷新
            rvProvince.post {
                // 恢复视觉效果
                visualEnabled = true

                // 统一把 padding 按 62dp 居中算一次
                updateRecyclerPadding(rvProvince)
                // visualEnabled is already true here, so both columns are padded for a 62dp centre
                // row; a 924px list at density 2 gets (924 - 124) / 2 = 400px of padding above and
                // below.
                updateRecyclerPadding(rvCity)

                // 初始化结束
                lastProvinceIndex = dpIndex
                // These restyles are posted, so they run after the padding change has been laid
                // out.
                postUpdateVisual(rvProvince, helper)
                postUpdateVisual(rvCity, citySnap)
                // Lowered last, so no scroll event raised during this block can trigger a city
                // reload.
                initializing = false
            }

        }



        // —— 按钮 ——
        mRootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Closes without calling onPickListener.
            dismissAllowingStateLoss()
        }

        mRootView.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // With no provinces there is nothing to report, so the dialog closes without calling
            // the listener.
            if (provinces.isEmpty()) {
                // 数据为空也安全关闭
                dismissAllowingStateLoss(); return@setOnClickListener
            }

            // 省
            val pv = helper.findSnapView(rvProvince.layoutManager) ?: return@setOnClickListener
            // If no province row has snapped yet, the earlier return leaves the dialog open, so
            // the tap does nothing.
            val pPos = rvProvince.getChildAdapterPosition(pv)
            // Same wrapping as in the scroll listener, and NO_POSITION falls back to the first
            // province.
            val pIdx = if (pPos == RecyclerView.NO_POSITION || provinces.isEmpty()) 0
            else ((pPos % provinces.size) + provinces.size) % provinces.size
            val province = provinces[pIdx]

            // 市
            val cities = province.children.orEmpty().filter { it.name.isNotBlank() }
            // With no city rows there is no snap view, so the empty City below is reported.
            val cv = citySnap.findSnapView(rvCity.layoutManager)
                ?: if (cities.isEmpty()) null else return@setOnClickListener
            // A null snap view can only reach this line when the city list is empty, and then it
            // gives NO_POSITION and index 0.
            val cPos = cv?.let { rvCity.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
            val cIdx = if (cities.isEmpty() || cPos == RecyclerView.NO_POSITION) 0
            else ((cPos % cities.size) + cities.size) % cities.size
            // Empty cities give getOrNull(0) == null, so the listener receives a City with both
            // fields empty.
            val city = cities.getOrNull(cIdx) ?: City("", "")

            // 回调
            onPickListener?.onPicked((province.data ?: ProvinceData("", "")), city)
            dismissAllowingStateLoss()
        }
    }

    // region 通用配置
    private fun setupRecycler(rv: RecyclerView) {
        // Vertical and not reversed, so adapter position 0 is the top row.
        rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Without item animations, changes to row height take effect at once rather than animating
        // against the snap.
        rv.itemAnimator = null
        rv.overScrollMode = View.OVER_SCROLL_NEVER
        // Keeps rows drawn inside the padding, so the first and last rows can scroll up to the
        // centre.
        rv.clipToPadding = false
        // Posted because the height is 0 until the list has been laid out.
        rv.post { updateRecyclerPadding(rv) }
        if (rv.adapter == null) rv.adapter = LoopTextAdapter(null)
    }

    /**
     * Rounds to the nearest pixel: 56dp at a density of 2.75 is 154 + 0.5, which truncates to
     * 154px.
     */
    fun dp(dp: Float): Int = (dp * requireContext().resources.displayMetrics.density + 0.5f).toInt()
    /**
     * Negative when the list is shorter than one row; updateRecyclerPadding clamps that case to 0.
     */
    private fun centerOffsetPx(rv: RecyclerView): Int {
        val h = rv.height
        val centerItemPx = dp(if (visualEnabled) 62f else 56f)
        return (h - centerItemPx) / 2
    }

    private fun updateRecyclerPadding(rv: RecyclerView) {
        val pad = centerOffsetPx(rv).coerceAtLeast(0)
        // Only calls setPadding when a value differs, which avoids a new layout request on every
        // call.
        if (rv.paddingTop != pad || rv.paddingBottom != pad) rv.setPadding(rv.paddingLeft, pad, rv.paddingRight, pad)
    }
    // 条目基准高度（px）


    private fun baseItemHeightPx(): Int = dp(if (visualEnabled) 56f else 62f)

    // 按 56dp 条目高度把 position 滚动到列表中央；列表尚未布局时延后到下一帧
    fun scrollToCenter(rv: RecyclerView, position: Int) {
        // Always offsets for a 56dp row, whatever visualEnabled is, using the content height
        // between the paddings.
        Log.d(TAG, "scrollToCenter: rv.id=$rv")
        val lm = rv.layoutManager as LinearLayoutManager
        val doCenter = {
            val listContent = rv.height - rv.paddingTop - rv.paddingBottom
            val listCenter = listContent / 2
            val offset = listCenter - dp(56f) / 2
            lm.scrollToPositionWithOffset(position, offset)
        }
        // A height of 0 means the list has not been laid out yet, so the centring is posted to run
        // after layout.
        if (rv.height == 0) rv.post { doCenter() } else doCenter()
    }
    /**
     * 把 adapterPos 精确放到列表“内容区”的真实中心。
     * 公式：offset = (内容高度/2) - (该条目实体高度/2)
     * - itemHeightDp：以 dp 表示的“该条目实际高度”
     */
    private fun centerByExactOffset(rv: RecyclerView, adapterPos: Int, itemHeightDp: Float) {
        // Unlike scrollToCenter, the caller chooses the row height; initView passes 56 for
        // provinces and 62 for cities.
        val lm = rv.layoutManager as LinearLayoutManager
        val itemPx = dp(itemHeightDp)
        Log.d(TAG, "centerByExactOffset: rv.id=$rv itemPx=$itemPx")
        val doCenter = {
            val listContent = rv.height - rv.paddingTop - rv.paddingBottom
            val listCenter = listContent / 2
            // 用“实体高度/2”
            val offset = listCenter - itemPx / 2
            lm.scrollToPositionWithOffset(adapterPos, offset)
        }
        if (rv.height == 0) rv.post { doCenter() } else doCenter()
    }




    /** 中心判定看条目中点与吸附项中点的距离：
     *  - 中心项：24sp 黑色，62dp 高
     *  - 紧邻项：20sp 半透明，56dp 高
     *  - 其它：20sp 浅色，56dp 高
     *  视觉效果关闭时统一为浅色 20sp、62dp 高。
     */
    fun postUpdateVisual(rv: RecyclerView, helper: LinearSnapHelper) {
        // Posted so that it measures children after the scroll or layout has been applied; with no
        // snapped view it does nothing.
        rv.post {
            val snap = helper.findSnapView(rv.layoutManager) ?: return@post
            val centerY = (snap.top + snap.bottom) / 2

            // 按距离设置字号、颜色与高度
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i) ?: continue
                val tv = child.findViewById<TextView>(R.id.tv) ?: continue
                if (!visualEnabled) {
                    // 这里只设置字色与字号，不放大（初始化时）

                    tv.typeface = Typeface.DEFAULT_BOLD
                    tv.alpha = 1f
                    tv.textSize = 20f
                    tv.setTextColor(Color.parseColor("#26000000"))
                    // 固定高度为 62dp
                    val baseH = dp(62f)
                    // Only layoutParams is reassigned here, with no requestLayout call, unlike the
                    // branches below.
                    val lp = child.layoutParams
                    if (lp.height != baseH) {
                        lp.height = baseH
                        child.layoutParams = lp
                    }
                    // 直接下一项
                    continue
                }
                val yout = (child.top + child.bottom) / 2
                val d = kotlin.math.abs(yout - centerY)
                // The ratio is the distance in row heights: a 124px row 0px away is the centre,
                // 112px away gives about 0.9 and counts as a neighbour, and 236px away gives 1.9
                // and counts as other; a row with zero height always lands in the last branch.
                val ratio = if (child.height > 0) d.toFloat() / child.height else Float.MAX_VALUE
                tv.typeface = Typeface.DEFAULT_BOLD
                tv.alpha = 1f
                // This is the same rounding as dp(), but based on rv's own resources.
                val dp62 = (62f * rv.resources.displayMetrics.density + 0.5f).toInt()
                val dp56 = (56f * rv.resources.displayMetrics.density + 0.5f).toInt()

                when {
                    ratio < 0.5f -> {
                        tv.textSize = 24f
                        tv.setTextColor(Color.parseColor("#ff000000"))
                        // 居中项：62dp
                        val lp = child.layoutParams
                        if (lp.height != dp62) {
                            lp.height = dp62
                            child.layoutParams = lp
                            // Changing the height moves the snap centre, so the posted restyles
                            // after each scroll event keep the sizes in line with it.
                            child.requestLayout()
                        }

                    }

                    ratio < 1.5f -> {
                        tv.textSize = 20f
                        tv.setTextColor(Color.parseColor("#80000000"))
                        // 紧邻项：56dp
                        val lp = child.layoutParams
                        if (lp.height != dp56) {
                            lp.height = dp56
                            child.layoutParams = lp
                            child.requestLayout()
                        }

                    }

                    else -> {
                        tv.textSize = 20f
                        tv.setTextColor(Color.parseColor("#26000000"))
                        // 其它：56dp
                        val lp = child.layoutParams
                        if (lp.height != dp56) {
                            lp.height = dp56
                            child.layoutParams = lp
                            child.requestLayout()
                        }
                    }
                }

            }
        }
    }
    /**
     * Returns a pair of indices into the filtered province list and into the chosen province's
     * non-blank cities; an empty list returns 0 to 0.
     */
    private fun findDefaultSelection(provinces: List<Province>): Pair<Int, Int> {
        if (provinces.isEmpty()) return 0 to 0

        // 1) 尝试用已选的 code 精确命中
        val provCode = mProvince?.code
        val cityCode = mCity?.code
        if (!provCode.isNullOrBlank()) {
            // Matches on code only, so a preselected province whose code is absent falls through
            // to the name-based default below.
            val pIdx = provinces.indexOfFirst { it.data?.code == provCode }
            if (pIdx >= 0) {
                val cities = provinces[pIdx].children.orEmpty()
                    .filter { it.name.isNotBlank() }
                val cIdx = if (!cityCode.isNullOrBlank())
                    cities.indexOfFirst { it.code == cityCode }.let { if (it >= 0) it else 0 }
                else 0
                // The clamp keeps an empty city list at 0, because size - 1 = -1 is first raised
                // to 0.
                return pIdx to cIdx.coerceAtLeast(0).coerceAtMost((cities.size - 1).coerceAtLeast(0))
            }
        }

        // 2) 否则按名称兜底：浙江 + 杭州；找不到则北京 + 北京
        fun findProvinceIndex(list: List<Province>, names: List<String>): Int {
            // Exact names are tried in list order before any substring match, so "浙江" wins over
            // "北京" whenever both are present.
            names.forEach { n ->
                val i = list.indexOfFirst { it.data?.name == n }
                if (i >= 0) return i
            }
            names.forEach { n ->
                val i = list.indexOfFirst { (it.data?.name ?: "").contains(n) }
                if (i >= 0) return i
            }
            // With no match at all, the first province is used.
            return 0
        }

        fun findCityIndex(list: List<City>, names: List<String>): Int {
            if (list.isEmpty()) return 0
            names.forEach { n ->
                val i = list.indexOfFirst { it.name == n }
                if (i >= 0) return i
            }
            names.forEach { n ->
                val i = list.indexOfFirst { it.name.contains(n) }
                if (i >= 0) return i
            }
            return 0
        }

        // After this, cIdx is the exact or substring match for the chosen city name, or 0.
        val pIdx = findProvinceIndex(provinces, listOf("浙江", "北京"))
        val provName = provinces[pIdx].data?.name ?: ""
        val cityNames = when {
            provName.contains("浙江") -> listOf("杭州")
            provName.contains("北京") -> listOf("北京")
            else -> listOf("北京")
        }
        val cities = provinces[pIdx].children.orEmpty().filter { it.name.isNotBlank() }
        val cIdx = findCityIndex(cities, cityNames)

        // 浙江下找不到杭州时，兜底到北京
        if (provName.contains("浙江")) {
            // Keeps the 浙江 choice only when the resolved city name really contains "杭州", not
            // merely because index 0 was returned.
            if (cities.isNotEmpty() && (cities.getOrNull(cIdx)?.name ?: "").contains("杭州")) {
                return pIdx to cIdx
            }
            // If 北京 is not found either, this gives 0, so the fallback picks the first province
            // and its matched city.
            val bj = findProvinceIndex(provinces, listOf("北京"))
            val bjCities = (provinces.getOrNull(bj)?.children ?: emptyList())
                .filter { it.name.isNotBlank() }
            val bjCityIdx = findCityIndex(bjCities, listOf("北京"))
            // Always true because findProvinceIndex returns an index in range, so this branch
            // always returns.
            if (bj >= 0 && bj < provinces.size) return bj to bjCityIdx
        }

        return pIdx to cIdx
    }
    // endregion

    // region 适配器：显示文本及未选中态样式
    class LoopTextAdapter(data: List<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_province_city_picker_wheel_text, data?.toMutableList()) {
        /**
         * Clamps instead of wrapping: with 5 items an index of 7 gives 4 and an index of -2 gives
         * 0, and an empty list gives 0.
         */
        fun startPositionForIndex(idx: Int): Int {
            if (data.isEmpty()) return 0
            return idx.coerceIn(0, data.size - 1)
        }
        /**
         * Every bound row is reset to the unselected style because holders are recycled;
         * postUpdateVisual then applies the centre and neighbour styles.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            val tv = holder.getView<AppCompatTextView>(R.id.tv)
            tv.text = item
            tv.typeface = Typeface.DEFAULT_BOLD
            // 未选中态


            tv.alpha = 1f
            tv.textSize = 20f
            tv.setTextColor(Color.parseColor("#26000000"))
            val lp = tv.layoutParams
            // Sets the height of the TextView itself, while postUpdateVisual sizes the row's root
            // view.
            val baseH = (56f * tv.resources.displayMetrics.density + 0.5f).toInt()
            if (lp != null && lp.height != baseH) {
                lp.height = baseH
                tv.layoutParams = lp
            }

        }


    }

    // endregion

    companion object {
        /**
         * Used in the log calls of the centring methods.
         */
        private val TAG = ProvinceCityPickerDialogFragment::class.simpleName
        private const val PREF_NAME = "pc_picker"
        private const val KEY_LAST_PROVINCE_CODE = "last_province_code"
        private const val KEY_LAST_CITY_CODE = "last_city_code"
    }
}
