/*
 * Shows the device manager's list at once, then asks the receiver for a fresh one. Any
 * DeviceListMessage on the message bus reloads the whole list from the device manager; this screen
 * never reads the message's own content. A tap on a device not yet granted builds the grant
 * through the device manager and sends it under the grant's own type and id. The tap does not
 * change the list; it changes when the next DeviceListMessage arrives.
 */
package com.renvivex.swstclient.module.device.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.function.DeviceListMessage;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.adapter.ItemViewAdapter;
import com.renvivex.swstclient.module.base.api.device.IDeviceManager;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.service.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import core.AppInstance;
import device.Device;
import launcher.HomeLauncher;

/**
 * The devices connected to the receiver (HomeLauncher.openDeviceList): it asks the receiver for
 * them and shows each with its state; a tap on a waiting one lets it in.
 */
@Route(path = HomeLauncher.DEVICE_LIST)
public class DeviceListActivity extends TranslucentBarActivity implements AdapterView.OnItemClickListener {
    /**
     * The adapter's backing list; refresh replaces its contents in place and never swaps the list
     * object.
     */
    private final List<Device> devices = new ArrayList<>();
    private IDeviceManager deviceManager;
    private DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ((TextView) findViewById(R.id.title_textView)).setText(R.string.device_list);
        findViewById(R.id.back_imageView).setOnClickListener(v -> finish());
        deviceManager = AppInstance.getDeviceManager();
        ListView listView = findViewById(R.id.device_listView);
        listView.setEmptyView(findViewById(R.id.empty_textView));
        adapter = new DeviceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Filled before the request goes out, so the screen shows the known devices while it
        // waits.
        refresh();
        AppInstance.getMessageHelper().sendMessage(DeviceListMessage.TYPE, DeviceListMessage.ID, new DeviceListMessage());
    }

    @Override
    public void registerObserver() {
        mCompositeDisposable.add(RxEventBus.observe(ActionEvent.class, MessageHelper.ACTION_MESSAGE)
                .filter(event -> event.getMessage() instanceof DeviceListMessage)
                .subscribe(event -> refresh()));
    }

    private void refresh() {
        devices.clear();
        // A copy of the manager's devices, so the rows stay as they are until the next refresh.
        devices.addAll(deviceManager.getDevices());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Device device = devices.get(position);
        // Granted devices are ignored; a tap acts only on a waiting one.
        if (!device.isGranted()) {
            BaseGranted grant = deviceManager.grant(device, 0, false);
            AppInstance.getMessageHelper().sendMessage(grant.getCommandType(), grant.getCommandId(), grant);
        }
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.top_bar);
    }

    private class DeviceAdapter extends ItemViewAdapter {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        protected View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        }

        @Override
        protected void bindView(View view, int position) {
            // The name comes from the device manager and the state text from isGranted.
            Device device = devices.get(position);
            ((TextView) view.findViewById(R.id.item_device_name)).setText(deviceManager.getDeviceName(device));
            ((TextView) view.findViewById(R.id.item_device_state)).setText(
                    device.isGranted() ? R.string.device_granted : R.string.device_waiting);
        }
    }
}
