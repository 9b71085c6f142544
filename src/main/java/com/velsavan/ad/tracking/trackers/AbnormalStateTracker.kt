/*
 * AdTracker subclass whose send adds nothing beyond the parent's send.
 */
package com.velsavan.ad.tracking.trackers

//错误上报
class AbnormalStateTracker(eventName: String) : AdTracker(eventName) {
    override fun send() {
        super.send()

    }
}
