/*
 * Holds one ad candidate's setup and runtime state: where its code slot sits, channel ids, price,
 * load status and any backend JSON. Instances are comparable, so sorting a list of them gives the
 * display order. With usePriceCompare on, a price of -1 comes first, then higher prices, and among
 * equal prices a loaded ad comes before one that is not loaded. With it off, a higher ok_per comes
 * first. isApiAdCacheCanUse treats the stored adData as usable only while it is less than an hour
 * old, measured from apiLoadSuccessTime.
 */
package com.galtenor.kxqp.splash.bean

import org.json.JSONObject

class ParallelAdBean : Comparable<ParallelAdBean> {
    var adAvd: Any? = null

    /**通用广告属性**/
    /*广告代码位*/
    var codeId: Int? = null
    /*代码位位于数组的位置*/
    var beanPosition: String? = null
    /*当前代码位下的渠道位置*/
    var arrayIndex: Int = 0
    /*接口返回顺序*/
    var requestOrder: Int = 0
    /*渠道id*/
    var adPlat: Int = 0
    /*渠道二级id*/
    var adPlatSub: Int = 0
    /*返回权新标记*/
    var id: String = "0"
    /*逻辑上的渠道id*/
    var logicPlat: String = "0"
    /*返回类型标记*/
    var ty: String? = null
    /*是否是缓存广告*/
    var fromCache: Boolean = false
    /*缓存类型，在fromCache为真情况下有效*/
    var cacheType: Int = 0
    /*展示权重*/
    var showPosition: Int = 0
    /*广告优先级 */
    var level: Int = 0
    /*广告id*/
    var adId: String? = null
    /*广告价格*/
    var price: Int = 0
    /*超时时间*/
    var out_time: Int = 0
    /*广告是否立即展示*/
    private var is_now: Int = 0
    /*广告状态*/
    var status: AdStatus = AdStatus.WAITING
    /*线程加载锁标记*/
    var threadLoadIndex: Int = 0
    /*是否是竞争请求的广告*/
    var isCompeteAd: Boolean = false
    /*是是否可玩结果*/
    var ok_per: Int = 0
    /*备注标记*/
    var tag: String = ""
    /*后端数据*/
    var adData: JSONObject? = null
    /*当前代码位的循环次数，从第一次开始1起算*/
    var loopIndex: Int = 1
    /*安装天数*/
    var installDay: Int = 0
    /*唯一id*/
    var onlyId: String? = null

    //接口广告数据加载成功的时间，缓存的adData在60分钟内可用
    var apiLoadSuccessTime: Long = 0

    /*接口4.X实验参数*/
    var v4_x_val: String = ""

    /*测试diff，int*/
    var v4_x_diff: Int = 0


    /**
     * Only a stored value of exactly 1 reads as true; 0, 2 or any other int reads as false.
     */
    fun getIs_now(): Boolean {
        return is_now == 1
    }

    fun setIs_now(is_now: Int) {
        this.is_now = is_now
    }

    /**
     * hashCode is not overridden, so it prints the identity hash, which tells apart two beans
     * whose printed fields are equal.
     */
    override fun toString(): String {
        return "ParallelAdBean{" +
                "codeId=" + this.codeId +
                ", beanPosition=" + this.beanPosition +
                ", adPlat=" + this.adPlat +
                ", logicPlat=" + this.logicPlat +
                ", id=" + this.id +
                ", ty=" + this.ty +
                ", fromCache=" + this.fromCache +
                ", cacheType=" + this.cacheType +
                ", showPosition=" + this.showPosition +
                ", level=" + this.level +
                ", adId='" + this.adId + '\'' +
                ", price=" + this.price +
                ", out_time=" + this.out_time +
                ", is_now=" + this.is_now +
                ", status=" + this.status +
                ", threadLoadIndex=" + this.threadLoadIndex +
                ", v4_x_val=" + this.v4_x_val +
                ", v4_x_diff=" + this.v4_x_diff +
                ", arrayIndex=" + this.arrayIndex +
                ", requestOrder=" + this.requestOrder +
                ", isCompeteAd=" + this.isCompeteAd +
                ", ok_per=" + this.ok_per +
                ", tag=" + this.tag +
                ", adData=" + this.adData +
                ", loopIndex=" + this.loopIndex +
                ", installDay=" + this.installDay +
                ", hashCode=" + this.hashCode()
    }

    /**
     * Both conditions must hold: adData set and less than 3,600,000 ms elapsed. If
     * apiLoadSuccessTime stays at 0, the elapsed time is the whole epoch offset, so the check is
     * false even when adData is present.
     */
    fun isApiAdCacheCanUse(): Boolean {
        return adData != null && (System.currentTimeMillis() - apiLoadSuccessTime) < 60 * 60 * 1000L
    }

    /**
     * compareTo reads this flag only from the receiver, so two beans with different flags can give
     * inconsistent orderings depending on which one is compared to the other.
     */
    var usePriceCompare: Boolean = true
    override fun compareTo(adBean: ParallelAdBean): Int {
        //价格优先
        if (usePriceCompare) {
            //价格为-1的排在前面，其次价格高的在前，价格相同时加载成功的在前
            if (adBean.price == -1 && this.price == -1) {
                return 0
            }
            // A price of -1 sorts ahead of every real price, so the other bean goes after this
            // one.
            if (adBean.price == -1) {
                return 1
            }
            if (this.price == -1) {
                return -1
            }

            // Descending price: with this.price 50 and adBean.price 80 this returns 1, so this
            // bean sorts after the other.
            if (adBean.price > this.price) {
                return 1
            } else if (adBean.price < this.price) {
                return -1
            } else {
                // On equal price, the LOAD_SUCCESS state breaks the tie; if both or neither are
                // loaded, the result is 0.
                if (this.status == AdStatus.LOAD_SUCCESS && adBean.status != AdStatus.LOAD_SUCCESS) {
                    return -1
                }
                if (adBean.status == AdStatus.LOAD_SUCCESS && this.status != AdStatus.LOAD_SUCCESS) {
                    return 1
                }
                return 0
            }
        } else {
            // 按ok_per比较，值大的在前
            return if (adBean.ok_per == this.ok_per) {
                0
            } else if (adBean.ok_per > this.ok_per) {
                1
            } else {
                -1
            }
        }
    }

    companion object {

        private val TAG = "ParallelAdBean"
    }
}
