// Part of the shop server stand-in (see ShopServer): the users' receive addresses.
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * user.add.address, user.get.addresses, user.modify.receiveAddress, user.delete.receiveAddress and
 * user.default.receiveAddress. Each address is kept as the app reads it (AddressInfo: addressId,
 * userId, provinceId, cityId, areaId, contactor, mobile, address, isDefault), seeded from the key
 * "addresses". The app names the user by uid; the list is asked for with a sessionId.
 */
class AddressMethods {

    private final Store store;

    /** Every user's addresses, in the order they were added. */
    private final List<JSONObject> addresses = new ArrayList<>();

    private long lastId;

    AddressMethods(Store store) {
        this.store = store;
        for (Object address : store.seed().getJSONArray("addresses")) {
            addresses.add((JSONObject) address);
            lastId = Math.max(lastId, ((JSONObject) address).getLongValue("addressId"));
        }
    }

    void register(Router router) {
        router.add("user.add.address", this::add);
        router.add("user.get.addresses", this::list);
        router.add("user.modify.receiveAddress", this::modify);
        router.add("user.delete.receiveAddress", this::delete);
        router.add("user.default.receiveAddress", this::setDefault);
    }

    /** uid, ct, mb, pid, cid, aid, dt: a new address, not the default one. */
    private synchronized Object add(Request request) throws ApiException {
        JSONObject address = new JSONObject(true);
        address.put("addressId", ++lastId);
        address.put("userId", userId(request));
        fill(address, request);
        address.put("isDefault", false);
        addresses.add(address);
        return null;
    }

    /** The session user's addresses, the default one first. */
    private synchronized Object list(Request request) throws ApiException {
        long userId = Long.parseLong(request.user(store).getString("userId"));
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject address : addresses) {
            if (address.getLongValue("userId") == userId) {
                mine.add(address.getBooleanValue("isDefault") ? 0 : mine.size(), (JSONObject) address.clone());
            }
        }
        return mine;
    }

    private synchronized Object modify(Request request) throws ApiException {
        fill(own(request), request);
        return null;
    }

    private synchronized Object delete(Request request) throws ApiException {
        addresses.remove(own(request));
        return null;
    }

    /** The address becomes the user's one default address. */
    private synchronized Object setDefault(Request request) throws ApiException {
        JSONObject chosen = own(request);
        for (JSONObject address : addresses) {
            if (address.getLongValue("userId") == chosen.getLongValue("userId")) {
                address.put("isDefault", address == chosen);
            }
        }
        return null;
    }

    /** The uid of the call, a known user. */
    private long userId(Request request) throws ApiException {
        String uid = request.required("uid");
        if (store.findUser("userId", uid) == null) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "请先登录");
        }
        return Long.parseLong(uid);
    }

    /** The address arid of the user uid. */
    private JSONObject own(Request request) throws ApiException {
        long userId = userId(request);
        String arid = request.required("arid");
        for (JSONObject address : addresses) {
            if (String.valueOf(address.getLongValue("addressId")).equals(arid)
                    && address.getLongValue("userId") == userId) {
                return address;
            }
        }
        throw new ApiException(ApiException.NOT_FOUND, "收货地址不存在");
    }

    private static void fill(JSONObject address, Request request) throws ApiException {
        address.put("contactor", request.required("ct"));
        address.put("mobile", request.required("mb"));
        try {
            address.put("provinceId", Long.parseLong(request.required("pid")));
            address.put("cityId", Long.parseLong(request.required("cid")));
            address.put("areaId", Long.parseLong(request.required("aid")));
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "所在地区有误");
        }
        address.put("address", request.required("dt"));
    }
}
