/*
 * Extends BaseResBean with a data field that stays null until assigned.
 */
package com.xh.lkrdstu.studesktop.bean

import com.xh.common.base.BaseResBean

class SourceInfoResBean : BaseResBean(){
    var data: SourceInfoBean? = null
}
