/*
 * Runs bid auctions among a placement's bidding ad instances and caches the winner. cache picks
 * the instances whose partner is ready and that are not loading, showing or already cached. It
 * starts a BidAuction only if the shared isInBidding flag can move from false to true. Each
 * InstanceBidRequest asks one instance to bid and hands the answer to its auction. The auction
 * settles when every request has answered or when AD_BID_TIMEOUT passes on the ad worker handler,
 * whichever comes first. Settling clears the flag, caches the highest cacheable bid and notifies
 * the rest of their loss.
 */
package com.velsavan.ad.model.bo;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.manager.BiddingManager;
import com.velsavan.ad.model.po.AdunitGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BidInstanceGroup extends AdInstanceGroup {

    private final String TAG = "tortanixBidInstanceGroup";

    /**
     * Shared by the group, each auction and each request; true from the start of an auction until
     * it settles, which keeps two auctions from overlapping.
     */
    private AtomicBoolean isInBidding = new AtomicBoolean(false);

    /**
     * Without an AdunitGroup the group is named VirtualBiddingGroup.
     */
    public static BidInstanceGroup create(Placement placement) {
        return create(placement, null);
    }

    public static BidInstanceGroup create(Placement placement, AdunitGroup adunitGroup) {
        return new BidInstanceGroup(placement, adunitGroup);
    }

    /**
     * Registering in the constructor puts every group in BiddingManager, whichever way it is
     * built.
     */
    public BidInstanceGroup(Placement placement, AdunitGroup adunitGroup) {
        super(placement, adunitGroup);
        if (adunitGroup == null) {
            name = "VirtualBiddingGroup";
        }
        //register into BiddingManager.
        BiddingManager.getInstance().registerInstanceGroup(this);
    }

    @Override
    public void cache() {
        // Both early returns leave isInBidding untouched, so a later cache can still start an
        // auction.
        if (adInstanceList.isEmpty()) {
            LogTool.e(TAG," cache failed because adInstanceArray is empty.");
            return;
        }

        List<AdInstance> instances = fetchBiddingInstances();
        if (instances.isEmpty()){
            LogTool.e(TAG," cache failed because no instance could fire bid.");
            return;
        }

        if (isInBidding.compareAndSet(false, true)) { //检测不在bidding中后，开启后续的bid事件
            LogTool.e(TAG, " cache, start bidding at: " + new Date());
            // The auction gets the group's flag itself, so it can clear it when it settles.
            new BidAuction(getPlacement(), isInBidding, instances).start();
        } else {
            //当BiddingGroup在bidding的时候，由于bidding会超时设计，所以开启下一个bidding必须要在上一个bidding结束之后
            LogTool.e(TAG, "BidInstanceGroup, cache, last bidding not finished yet. isInBidding: " + isInBidding);

        }
    }

    /**
     * <pre>
     *      获取各个网络的bidding instance
     * </pre>
     * @return  bidding instance list.
     */

    private List<AdInstance> fetchBiddingInstances() {
        List<AdInstance> bidAdInstances = new ArrayList<>();
        // Keeps list order. Example: of three instances, one with an uninitialized partner and one
        // still loading, only the third bids.
        for (AdInstance instance : adInstanceList){
            //skip partner not initialized
            if (!AdManager.getInstance().getPartnerManager().isPartnerIsReadyToUse(instance.adunit.partner)){
                LogTool.e(TAG, "skip instance bidding because partner is not yet initialized:" + instance.adunit.partner);
                continue;
            }
            if (instance.isLoading() || instance.isShowing() || getPlacement().hasCachedAdInstance(instance)){
                //一个网络如果在loading或者showing时候，不允许再进行竞价；
                LogTool.e(TAG, "skip in loading || in showing || already cached" +
                        " ad instance during bidding: " + instance.adunit.partner + ":" + instance.adunit.id
                        + ", isLoading:" + instance.isLoading() + ", isShowing:" + instance.isShowing()
                        + ", hasCached:" + getPlacement().hasCachedAdInstance(instance));
                continue;
            }
            bidAdInstances.add(instance);
        }
        return bidAdInstances;
    }

    @Override
    public boolean isBiddingGroup() {
        return true;
    }

    /**
     * Only non-null instances whose adunit is marked for bidding are added; there is no duplicate
     * check, so adding one instance twice lists it twice.
     */
    public boolean registerBidInstance(AdInstance instance) {
        if (instance != null && instance.adunit.isBidding) {
            adInstanceList.add(instance);
            return true;
        } else {
            LogTool.e(TAG, "BidInstanceGroup, registerBidInstance: failed, not a valid bidding adInstance. " + instance);
            return false;
        }
    }

    /**
     * One round of bidding: its requests, the responses collected so far, and the group flag it
     * clears on settling.
     */
    public static class BidAuction {
        public Placement placement;
        public AtomicBoolean inBidding;
        public List<AdInstance> instances;
        public List<AdBidResponse> responses;
        // Set when this auction settles, so its timeout firing after a newer auction has started
        // leaves the group's flag to that auction.
        private final AtomicBoolean settled = new AtomicBoolean(false);

        public BidAuction(Placement placement, AtomicBoolean inBidding, List<AdInstance> instances) {
            this.placement = placement;
            this.inBidding = inBidding;
            this.instances = instances;
            responses = new ArrayList<>();
        }

        public void start() {
            LogTool.e("tortanix", "Start new BidAuction: " + Calendar.getInstance().getTime() + " before responses clear: " + responses.size());
            // Clearing makes start begin from an empty list each time it is called.
            responses.clear();
            LogTool.e("tortanix", "Start new BidAuction: " + Calendar.getInstance().getTime() + " responses cleard to: " + responses.size());
            //发送AdInstanceBidRequest 请求， 并保存返回的response
            for (AdInstance instance : instances) {
                InstanceBidRequest bidRequest = new InstanceBidRequest(inBidding, instance, this);
                bidRequest.send();
            }
            LogTool.e("tortanix", " cache, sent " + instances.size() + " bidding requests.");
            // The timeout is always posted, even when every response arrives first; settled then
            // turns it into a log line.
            AdManager.getInstance().getAdWorkerHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealWithResponses(responses);
                }
            }, AdConstant.AD_BID_TIMEOUT);
        }

        public void addResponse(AdBidResponse bidResponse) {
            responses.add(bidResponse);
            LogTool.e("tortanix", String.format("collect bid response: %s, %d / %d", bidResponse.toString(), responses.size(), instances.size()));
            // Settles early once every request has answered. The later timeout then finds this
            // auction already settled and only logs.
            if (responses.size() == instances.size()){
                // Example: with three requests, the third response settles the auction at once.
                dealWithResponses(responses);
            }

        }

        public void dealWithResponses(List<AdBidResponse> responses) {
            // settled makes sure the full-count path and the timeout settle this auction only
            // once; only then is the group's flag cleared.
            if (settled.compareAndSet(false, true) && inBidding.compareAndSet(true, false)) {
                LogTool.e("tortanix", "BidInstanceGroup, dealWithBidResponses, bidding finished.");
                // The flag is already cleared at this point, so an empty round still frees the
                // group for the next cache.
                if (responses.isEmpty()) {
                    LogTool.e("tortanix", "BidInstanceGroup, dealWithBidResponses, no valid responses exist.");
                    return;
                }
                AdBidResponse winnerBidResponse = null;
                // maxEcpm starts at 0, so only positive prices that placement.checkEcpmCacheable
                // accepts can win, and on a tie the earlier response keeps the win. Example:
                // successful bids of 0.8, 1.2 (not cacheable) and 1.0 make 1.0 the winner.
                double maxEcpm = 0;
                for (AdBidResponse bidResponse :responses){
                    //before fight all, check if bid response is success;
                    if (!bidResponse.isSuccess()){
                        LogTool.e("tortanix", "BidInstanceGroup, dealWithBidResponses, skip failed response:" + bidResponse.toString());
                        continue;
                    }
                    double currEcpm = bidResponse.getPrice();
                    if (currEcpm > maxEcpm && placement.checkEcpmCacheable(currEcpm)) {
                        maxEcpm = currEcpm;
                        winnerBidResponse = bidResponse;
                        LogTool.e("tortanix", "BidInstanceGroup, dealWithBidResponses, win bid" + bidResponse.toString());
                    }
                }
                //loss for loosers;
                for (AdBidResponse response : responses){
                    // Failed responses are notified of loss too; with no winner every response
                    // gets notifyLoss.
                    if (response != winnerBidResponse){
                        response.notifyLoss();
                    } else {
                        response.makeCache();
                    }
                }

                // Both callers pass this auction's own list, so this empties the auction's stored
                // responses.
                responses.clear();
            } else {
                LogTool.e("tortanix", "BidInstanceGroup, dealWithBidResponses, bidding result already dealt.");
            }

        }
    }

    /**
     * One instance's bid; it is the callback passed to bidWithResponseCallback and forwards the
     * answer to its auction.
     */
    public static class InstanceBidRequest implements AdBidResponseCallback{
        public AdInstance instance;
        public AtomicBoolean inBidding;
        public BidAuction auction;
        public long startTime;

        public InstanceBidRequest(AtomicBoolean inBidding, AdInstance instance, BidAuction auction) {
            this.inBidding = inBidding;
            this.instance = instance;
            this.auction = auction;
        }

        public void send() {
            // Stamped just before the bid so elapsedSeconds measures the round trip; 1500 ms gives
            // 1.5.
            startTime = Calendar.getInstance().getTimeInMillis();
            instance.bidWithResponseCallback(this);
        }

        public float elapsedSeconds() {
            long end = Calendar.getInstance().getTimeInMillis();
            return (end - startTime)/1000.0f;
        }

        @Override
        public void onResponse(AdBidResponse bidResponse) {
            LogTool.e("tortanix", String.format("BidResponse: %s return in %f seconds.", bidResponse.toString(), elapsedSeconds()));
            if (!inBidding.get()) {
                //dangerous, response come after this auctionALREADY has result. Notify loss.
                LogTool.e("tortanix", "bidResponse come back too late, this auction is already finished.");
                bidResponse.notifyLoss();
                return ;
            }
            // While the flag is set, the response joins this request's auction, which may settle
            // because of it.
            auction.addResponse(bidResponse);

        }
    }

}
