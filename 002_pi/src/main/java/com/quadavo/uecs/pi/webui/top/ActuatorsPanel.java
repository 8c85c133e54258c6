/*
 * Builds a table of every actuator component on every device of the node. The constructor fills
 * one row per actuator with its name, action mode, formatted value and update time. A ListView
 * then renders these rows with a 1-based index, showing "--" for a missing value or time.
 */
package com.quadavo.uecs.pi.webui.top;

import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.device.IDevice;
import com.quadavo.uecs.device.actuator.ActuatorComponent;
import com.quadavo.uecs.pi.device.IPositioner;
import com.quadavo.uecs.pi.device.ISwitcher;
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
import org.apache.wicket.model.ResourceModel;

public class ActuatorsPanel extends Panel {

  private static final long serialVersionUID = -3708813079941308934L;

  public ActuatorsPanel(String id) {

    super(id);

    setRenderBodyOnly(true);

    List<ActuatorRow> actList = new ArrayList<ActuatorRow>();

    for (IDevice<?> device : WebUIApplication.getNodeInstance().listDevices()) {

      for (ActuatorComponent<?> actuator : device.listComponents(ActuatorComponent.class)) {

        // Each actuator needs at least one operation service here, because the first one supplies
        // the unit and the update time.
        CcmService oprSv = actuator.getOprServices()[0];

        ActuatorRow rec = new ActuatorRow();

        rec.setName(actuator.getConfig().getString("ComponentName"));

        // In Autonomy mode a configured ActionMode string, when present, replaces the enum name.
        // The mode is later resolved as a resource key, so either form needs a localized entry.
        if (actuator.getActionMode() == ActionMode.Autonomy) {

          String modeName = actuator.getConfig().getString("ActionMode");

          if (modeName != null) {
            rec.setMode(modeName);
          } else {
            rec.setMode(actuator.getActionMode().toString());
          }

        } else {

          rec.setMode(actuator.getActionMode().toString());

        }

        // A switcher shows ON only when the value's int equals ISwitcher.ON, so a null value shows
        // OFF.
        if (actuator instanceof ISwitcher) {

          rec.setValue(
              (actuator.getValue() != null && actuator.getValue().intValue() == ISwitcher.ON) ? "ON" : "OFF");

        } else if (actuator instanceof IPositioner) {

          // A positioner always gets a percent suffix, so 40 becomes "40[%]" and a null value
          // becomes "[%]".
          rec.setValue(((actuator.getValue() != null) ? actuator.getValue() : "") + "[%]");

        } else {

          String val = "";

          if (actuator.getValue() != null) {
            val += actuator.getValue().toString();
          }

          // The unit comes from the CCM of the first operation service. For example, value 21.5
          // with unit C gives "21.5[C]", and with no unit it gives just "21.5".
          String unit = oprSv.getCcm().getUnit();

          if (unit != null) {
            val += "[" + unit + "]";
          }

          rec.setValue(val);
        }

        // The service's update time is passed to the Date constructor as epoch milliseconds.
        rec.setUpdateTime(new Date(oprSv.getUpdateTime()));

        actList.add(rec);
      }
    }

    add(new ListView<ActuatorRow>("componentList", actList) {

      private static final long serialVersionUID = 1L;

      @Override
      protected void populateItem(ListItem<ActuatorRow> item) {
        item.add(new Label("idx", item.getIndex() + 1));
        item.add(new Label("name", item.getModelObject().getName()));
        // The stored mode text is used as a resource key, so the label shows its localized message
        // rather than the raw name.
        item.add(new Label("mode", new ResourceModel(item.getModelObject().getMode())));

        // The rows built above always carry a value string, so this fallback only matters for rows
        // without one.
        if (item.getModelObject().getValue() != null) {
          item.add(new Label("value", item.getModelObject().getValue()));
        } else {
          item.add(new Label("value", "--"));
        }

        if (item.getModelObject().getUpdateTime() != null) {
          item.add(DateLabel.forDatePattern("updateTime",
              Model.of(item.getModelObject().getUpdateTime()), "yyyy-MM-dd HH:mm:ss"));
        } else {
          item.add(new Label("updateTime", "--"));
        }
      }
    });
  }

}
