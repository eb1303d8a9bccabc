/*
 * Drives ReceiveGoodsAddressActivity and ReceiveAddressActivity for a user who is logged in before
 * every test. openList builds the list screen and waits for a given row count. save fills the form
 * that the list started, optionally picks the province and district on the wheels, saves, and
 * hands the form's result back to the list through receiveResult. Tests then read rows built from
 * the adapter and the list's own result. They cover edit mode, choosing an address for an order,
 * changing and deleting the default, and refusals.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.AddressInfo;
import com.talvozo.b2c.android.model.AddressModel;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.view.widget.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The receive addresses through their screens: the list (from the "my" tab or the order), and
 * the add/edit form with the province, city and district wheels.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * Holds the list screen opened most recently by openList. save delivers the form's result to
     * it, so openList must run before save.
     */
    private ReceiveGoodsAddressActivity list;

    /**
     * Holds the current list's ListView, whose adapter count awaitRows polls.
     */
    private ListView rows;

    @Before
    public void logIn() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
    }

    private void openList(Intent intent, int count) throws InterruptedException {
        list = Robolectric.buildActivity(ReceiveGoodsAddressActivity.class, intent).setup().get();
        rows = (ListView) list.findViewById(R.id.addredd_list);
        awaitRows(count);
    }

    private void awaitRows(int count) throws InterruptedException {
        // The wait is for an exact count, so passing 0 waits for a list that is loaded and empty,
        // as the refusal test does.
        LocalShopServer.await(() -> rows.getAdapter().getCount() == count);
    }

    private View row(int position) {
        // A fresh row view is built from the adapter on each call instead of reading a shown
        // child, so it reflects the current data even without a layout pass.
        return rows.getAdapter().getView(position, null, rows);
    }
    /** Fills the form, picks the district on the wheels, saves; answers the form's result. */
    private ShadowActivity.IntentForResult save(ShadowActivity.IntentForResult request, String contact, String mobile,
            int province, int district, String detail) throws InterruptedException {
        // The list starts the form with request code 1, both for adding and for editing.
        assertEquals(1, request.requestCode);
        Activity form = Robolectric.buildActivity(ReceiveAddressActivity.class, request.intent).setup().get();
        ((EditText) form.findViewById(R.id.edit_consignee)).setText(contact);
        ((EditText) form.findViewById(R.id.edit_telephone_num)).setText(mobile);
        ((EditText) form.findViewById(R.id.edit_address)).setText(detail);
        // A negative province leaves the area as it was, as when editing changes only the street.
        if (province >= 0) {
            form.findViewById(R.id.rl_choose_address).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(province);
            ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(district);
            // The wheel choice is confirmed through the picker dialog's right button.
            picker.findViewById(R.id.confirm_dialog_right_button).performClick();
        }
        View save = form.findViewById(R.id.txt_save_address);
        // Save must be clickable once the fields are filled, so a form left incomplete fails here
        // rather than in the wait below.
        assertTrue(save.isClickable());
        save.performClick();
        LocalShopServer.await(form::isFinishing);
        Intent result = shadowOf(form).getResultIntent();
        // Robolectric does not pass results between activities by itself, so the form's result
        // code and intent are handed to the list by hand.
        shadowOf(list).receiveResult(request.intent, shadowOf(form).getResultCode(), result);
        // The returned object reuses IntentForResult to carry the form's result code in
        // requestCode. The tests compare that value: 10 after adding, 9 after editing.
        return new ShadowActivity.IntentForResult(result, shadowOf(form).getResultCode(), null);
    }

    @Test
    public void theListShowsEachAddressWithItsDistrictAndANewOneIsAddedThroughTheWheels() throws Exception {
        openList(new Intent().putExtra("extra_is_edit", true), 1);
        View first = row(0);
        assertEquals("北京市北京市朝阳区建国路88号 张伟 138****8000", text(first, R.id.address_name) + " "
                + text(first, R.id.user_name) + " " + text(first, R.id.phone_number));
        // The existing address is the default, so its radio button is checked.
        assertTrue(((RadioButton) first.findViewById(R.id.checkbox_def)).isChecked());

        list.findViewById(R.id.tv_new_address).performClick();
        ShadowActivity.IntentForResult added = save(shadowOf(list).getNextStartedActivityForResult(),
                "李四", "13900001111", 4, 3, "江南大道1号");
        assertEquals(10, added.requestCode);
        awaitRows(2);
        assertEquals("浙江省杭州市滨江区江南大道1号", text(row(1), R.id.address_name));
        // A newly added address does not become the default while another address already is.
        assertFalse(((RadioButton) row(1).findViewById(R.id.checkbox_def)).isChecked());
        // In edit mode a tapped row chooses nothing.
        rows.performItemClick(row(1), 1, 1);
        assertFalse(list.isFinishing());
    }

    @Test
    public void anAddressIsEditedInTheFormItOpens() throws Exception {
        openList(new Intent().putExtra("extra_is_edit", true), 1);
        row(0).findViewById(R.id.edit_address_bt).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        AddressInfo address = (AddressInfo) edit.intent.getSerializableExtra("extra_address_info");
        assertEquals("建国路88号", address.getAddress());

        assertEquals(9, save(edit, "张伟", "13800138000", -1, 0, "建国路99号").requestCode);
        LocalShopServer.await(() -> text(row(0), R.id.address_name).endsWith("建国路99号"));
        assertEquals("北京市北京市朝阳区建国路99号", text(row(0), R.id.address_name));
    }

    @Test
    public void anotherAddressBecomesTheDefaultAndWhenTheDefaultIsDeletedTheOneLeftIs() throws Exception {
        openList(new Intent().putExtra("extra_is_edit", true), 1);
        list.findViewById(R.id.tv_new_address).performClick();
        save(shadowOf(list).getNextStartedActivityForResult(), "李四", "13900001111", 0, 5, "中关村大街1号");
        awaitRows(2);

        row(1).findViewById(R.id.checkbox_def).performClick();
        // Setting a default moves that address to the first row, so the wait watches the name in
        // row 0.
        LocalShopServer.await(() -> "李四".equals(text(row(0), R.id.user_name)));
        assertEquals(list.getString(R.string.set_default_address_success), ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) row(0).findViewById(R.id.checkbox_def)).isChecked());
        assertFalse(((RadioButton) row(1).findViewById(R.id.checkbox_def)).isChecked());

        row(0).findViewById(R.id.dele_address_bt).performClick();
        // Deleting asks for confirmation first, and the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_right_button).performClick();
        awaitRows(1);
        assertEquals("张伟", text(row(0), R.id.user_name));
        // The one left is made the default on the server.
        LocalShopServer.await(this::firstIsDefault);
    }

    /**
     * Loads the list afresh from the server on each poll and reports whether the first address is
     * the default. An interruption is rethrown as an AssertionError because this method declares
     * no checked exception.
     */
    private boolean firstIsDefault() {
        Recorder<AddressModel.AddressListener> load = new Recorder<>(AddressModel.AddressListener.class);
        new AddressModel().loadAddressList(load.callback);
        try {
            return load.<List<AddressInfo>>await("onAddressListLoaded").get(0).getIsDefault();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void fromTheOrderATappedAddressOrANewOneGoesBack() throws Exception {
        openList(new Intent().putExtra("isFromProductOrder", true), 1);
        // Coming from an order, a tap chooses the address: the list finishes with RESULT_OK and
        // the chosen AddressInfo, which has address id 1 here.
        rows.performItemClick(row(0), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(1L, (long) ((AddressInfo) shadowOf(list).getResultIntent().getSerializableExtra("AddressInfo")).getAddressId());

        openList(new Intent().putExtra("isFromProductOrder", true), 1);
        list.findViewById(R.id.tv_new_address).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        // The form is told that it was opened from an order.
        assertTrue(request.intent.getBooleanExtra("isFromProductOrder", false));
        save(request, "李四", "13900001111", 2, 5, "世纪大道100号");
        assertTrue(list.isFinishing());
        AddressInfo chosen = (AddressInfo) shadowOf(list).getResultIntent().getSerializableExtra("AddressInfo");
        // The chosen address comes back with the district picked on the wheels as its area id,
        // 310115 here, and with no address id.
        assertEquals("李四 310115 世纪大道100号", chosen.getContactor() + " " + chosen.getAreaId() + " " + chosen.getAddress());
        assertNull(chosen.getAddressId());
    }

    @Test
    public void refusalsAreShown() throws Exception {
        // The form checks the phone before anything is sent.
        Activity form = Robolectric.buildActivity(ReceiveAddressActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edit_consignee)).setText("李四");
        ((EditText) form.findViewById(R.id.edit_telephone_num)).setText("1390000");
        form.findViewById(R.id.txt_save_address).performClick();
        // The phone number is too short, so the form refuses it with the format error toast and
        // stays open.
        assertEquals(form.getString(R.string.phone_num_format_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // An ended session: the server's own message; no server: the list's failure text.
        UserSession.getInstance().setSessionId("ended");
        // The unknown session id makes the server refuse the list, so the list stays at 0 rows and
        // the server's message is toasted.
        openList(new Intent().putExtra("extra_is_edit", true), 0);
        LocalShopServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the same screen shows its own failure string instead.
        server.stop();
        openList(new Intent().putExtra("extra_is_edit", true), 0);
        LocalShopServer.await(() -> list.getString(R.string.get_address_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
