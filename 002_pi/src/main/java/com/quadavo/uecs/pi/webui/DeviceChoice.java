/*
 * Drop-down of stored devices of one class, optionally headed by a "new device" row. The
 * constructor only records settings; init loads the devices and sets both the choices and the
 * initial selection.
 */
package com.quadavo.uecs.pi.webui;

import com.quadavo.uecs.device.IDevice;
import com.quadavo.uecs.pi.db.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.io.IClusterable;

/**
 * デバイス選択用リスト
 */
public class DeviceChoice extends DropDownChoice<DeviceChoice.Row> {

	public static final String NEW_ID = "NewDevice";
	private Class<? extends IDevice<?>> deviceCls;
	private boolean containsNew;

	/**
	 * Serializable option row that holds a device id and its display name.
	 */
	public static final class Row implements IClusterable {
		private String id;
		private String name;
		public Row(String id, String name) {
			this.id = id;
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	
	public <U extends IDevice<?>> DeviceChoice(String id, Class<U> devCls) {
		this(id, devCls, true);
	}

	public <U extends IDevice<?>> DeviceChoice(String id, Class<U> devCls, boolean containsNew) {
		super(id);
		// Renders Row.getName as the label and Row.getId as the submitted value.
		this.setChoiceRenderer(new ChoiceRenderer<DeviceChoice.Row>("Name", "Id"));
		this.deviceCls = devCls;
		this.containsNew = containsNew;
	}

	public void init(String deviceId) {
		List<? extends IDevice<?>> devices = DatabaseUtils.loadDevices();
		List<Row> rows = new ArrayList<>(devices.size() + 1);
		if (containsNew) {
			Row row = new Row(NEW_ID, NEW_ID);
			rows.add(row);
		}
		for (IDevice<?> dev : devices) {
			// Only devices of the configured class or its subclasses are listed, and a missing
			// DeviceName gives an empty label.
			if (deviceCls.isInstance(dev)) {
				Row row = new Row(dev.getId(), dev.getConfig().getString("DeviceName",""));
				rows.add(row);
			}
		}
		this.setChoices(rows);
		if (rows.size() > 0) {
			// A real device id selects the row with that id and leaves the model unchanged if no
			// row matches. Null or NEW_ID selects the first row, which is the new-device row when
			// containsNew is set.
			if (deviceId != null && !NEW_ID.equals(deviceId)) {
				for (Row r : rows) {
					if (r.getId().equals(deviceId)) {
						this.setModel(Model.of(r));
						break;
					}
				}
			} else {
				this.setModel(Model.of(rows.get(0))); // 初期選択
			}
		}
	}

	@Override
	protected boolean localizeDisplayValues() {
		return true;
	}

}
