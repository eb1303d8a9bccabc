// Part of the shop server stand-in (see ShopServer): the prizes won on the lottery wheel.
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * TurntablePrize.findTurntablePrizeList (userId: the user's prize records, newest first, page
 * (from 1) of pageSize; without a pageSize, page 1 holds all of them and later pages none),
 * TurntablePrize.showTurntablePrize (recordId, userId: one record) and
 * TurntablePrize.getTurntablePrize (claims a prize: who and where to send it to). Records are kept
 * as the app reads them (PrizeRecordDto), plus the owner's userId and claimBefore (epoch ms),
 * seeded from the key "prizeRecords". status: "0" to claim, "1" claimed, "2" sent, "3" the time to
 * claim is over; type "2" is a prize paid into the account, which is not claimed.
 */
class PrizeMethods {

    private final List<JSONObject> records = new ArrayList<>();

    PrizeMethods(Store store) {
        for (Object record : store.seed().getJSONArray("prizeRecords")) {
            records.add((JSONObject) record);
        }
    }

    void register(Router router) {
        router.add("TurntablePrize.findTurntablePrizeList", this::list);
        router.add("TurntablePrize.showTurntablePrize", request -> reply(own(request), request));
        router.add("TurntablePrize.getTurntablePrize", this::claim);
    }

    private synchronized Object list(Request request) throws ApiException {
        String userId = request.required("userId");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject record : records) {
            if (record.getString("userId").equals(userId)) {
                mine.add(reply(expire(record), request));
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
        int page = Math.max(1, CatalogMethods.number(request.param("page"), 1));
        int size = Math.max(1, CatalogMethods.number(request.param("pageSize"), mine.size()));
        return mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size));
    }

    /**
     * ownName, ownPhone, province, city, area (division ids), aderess (URL-encoded by the app):
     * the record, now claimed.
     */
    private synchronized Object claim(Request request) throws ApiException {
        JSONObject record = own(request);
        String status = record.getString("status");
        if ("3".equals(status)) {
            throw new ApiException(ApiException.NOT_CLAIMABLE, "领奖时间已过");
        }
        if (!"0".equals(status) || "2".equals(record.getString("type"))) {
            throw new ApiException(ApiException.NOT_CLAIMABLE, "该奖品已领取");
        }
        for (String field : new String[] {"ownName", "ownPhone", "province", "city", "area", "aderess"}) {
            record.put(field, request.required(field));
        }
        record.put("status", "1");
        return reply(record, request);
    }

    /** The record recordId of the user userId. */
    private synchronized JSONObject own(Request request) throws ApiException {
        String userId = request.required("userId");
        String recordId = request.required("recordId");
        for (JSONObject record : records) {
            if (record.getString("recordId").equals(recordId) && record.getString("userId").equals(userId)) {
                return expire(record);
            }
        }
        throw new ApiException(ApiException.NOT_FOUND, "中奖记录不存在");
    }

    /** The record as it stands now: a prize not claimed in time turns "3". */
    private static JSONObject expire(JSONObject record) {
        if ("0".equals(record.getString("status")) && System.currentTimeMillis() > record.getLongValue("claimBefore")) {
            record.put("status", "3");
        }
        return record;
    }

    private static JSONObject reply(JSONObject record, Request request) {
        JSONObject copy = (JSONObject) record.clone();
        copy.put("prizeImg", request.absolute(record.getString("prizeImg")));
        return copy;
    }
}
