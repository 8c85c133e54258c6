/*
 * Builds the sensor table for the top page. At construction it walks every device of the running
 * node and turns each sensor component into a row with its name, its value plus the CCM unit, and
 * its last update time. The rows go to a ListView that writes "--" for any missing value or time.
 * The list is a fixed snapshot, so later sensor changes appear only when a new panel is
 * constructed.
 */
package com.quadavo.uecs.pi.webui.top;

import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.device.IDevice;
import com.quadavo.uecs.device.sensor.SensorComponent;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.wicket.datetime.markup.html.basic.DateLabel;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;

/**
 * Lists every sensor of every device on the node, read once when the panel is built.
 */
public class SensorsPanel extends Panel {

  private static final long serialVersionUID = 3519021785524470166L;

  public SensorsPanel(String id) {

    super(id);

    // Only the children are rendered; the panel's own tag is left out of the markup.
    setRenderBodyOnly(true);

    List<ActuatorRow> sensorList = new ArrayList<ActuatorRow>();

    // Depends on WebUIApplication.init having stored the node; before that getNodeInstance returns
    // null.
    for (IDevice<?> device : WebUIApplication.getNodeInstance().listDevices()) {

      // Only components that are SensorComponents are listed; actuators on the same device are
      // skipped.
      for (SensorComponent<?> sensor : device.listComponents(SensorComponent.class)) {

        CcmService sv = sensor.getCcmService();

        ActuatorRow rec = new ActuatorRow();

        rec.setName(sensor.getConfig().getString("ComponentName"));

        // e.g. 21.5 with unit "C" gives "21.5[C]"; no value leaves the row's value null.
        if (sensor.getValue() != null) {
          String val = sensor.getValue().toString();
          String unit = sv.getCcm().getUnit();
          if (unit != null) {
            val += "[" + unit + "]";
          }
          rec.setValue(val);
        }

        // Long.MIN_VALUE marks a service that has never been updated, so only real times become a
        // Date and the row's time otherwise stays null.
        if (sv.getUpdateTime() > Long.MIN_VALUE) {
          rec.setUpdateTime(new Date(sv.getUpdateTime()));
        }

        sensorList.add(rec);
      }
    }

    // The row list is the ListView's model, so it is serialized with the page.
    add(new ListView<ActuatorRow>("componentList", sensorList) {

      private static final long serialVersionUID = 1L;

      @Override
      protected void populateItem(ListItem<ActuatorRow> item) {
        // getIndex is zero-based, so the first row shows 1.
        item.add(new Label("idx", item.getIndex() + 1));
        item.add(new Label("name", item.getModelObject().getName()));

        if (item.getModelObject().getValue() != null) {
          item.add(new Label("value", item.getModelObject().getValue()));
        } else {
          item.add(new Label("value", "--"));
        }

        if (item.getModelObject().getUpdateTime() != null) {
          // The time is shown in the JVM's default time zone, which WebUIApplication sets from the
          // stored config.
          item.add(DateLabel.forDatePattern("updateTime",
              Model.of(item.getModelObject().getUpdateTime()), "yyyy-MM-dd HH:mm:ss"));
        } else {
          item.add(new Label("updateTime", "--"));
        }
      }
    });
  }

}
