/*
 * An admin-only Wicket page that lists every CCM service of the running node in a table. While the
 * page initializes, each service is copied into a CcmRow snapshot, and a ListView then renders
 * those rows, filling missing values and times with "--". The rows are built only once per page
 * instance. Submitting the form requests a fresh instance of the page class, so a new snapshot is
 * taken with current values.
 */
package com.quadavo.uecs.pi.webui.ccmlist;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.ccm.OprCcm;
import com.quadavo.uecs.ccm.RcACcm;
import com.quadavo.uecs.ccm.RcMCcm;
import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.webui.LayoutPage;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.datetime.markup.html.basic.DateLabel;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.StatelessForm;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.Model;

@AuthorizeInstantiation("ADMIN")
public class CcmListPage extends LayoutPage {
    private static final long serialVersionUID = -1845932392057063711L;

    /**
     * Row snapshots filled once in onInitialize; the ListView below is given this same list as its
     * model.
     */
    private final List<CcmRow> ccmList = new ArrayList<>();

    public static final String CCM_NAME_CND = "ccmName.cnd";
    public static final String CCM_NAME_OPR = "ccmName.opr";
    public static final String CCM_NAME_rcA = "ccmName.rcA";
    public static final String CCM_NAME_rcM = "ccmName.rcM";
    public static final String CCM_NAME_receive = "ccmName.receive";

    @Override
    protected void onInitialize() {
        super.onInitialize();

        StatelessForm<CcmListPage> form = new StatelessForm<CcmListPage>("form") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit() {
                // Passing the class rather than this instance makes Wicket build a new page, which
                // re-runs onInitialize and re-reads every service.
                setResponsePage(CcmListPage.this.getClass());
            }
        };
        add(form);

        UecsPiNode node = WebUIApplication.getNodeInstance();
        for (CcmService ccmSv : node.listCcmService()) {
            Ccm ccm = ccmSv.getCcm();
            String ccmName = ccmSv.getName();
            // The checks run in order, so only the first matching CCM subclass adds its suffix;
            // other CCM types keep the bare service name.
            if (ccm instanceof RcACcm) {
                ccmName = ccmName + " [rcA]";
            }
            else if (ccm instanceof RcMCcm) {
                ccmName = ccmName + " [rcM]";
            }
            else if (ccm instanceof OprCcm) {
                ccmName = ccmName + " [opr]";
            }

            CcmRow rec = new CcmRow();
            rec.setName(ccmName);
            rec.setType(ccm.getType().toString());
            rec.setLevel(ccm.getLevel().toString());
            rec.setRoom(ccm.getRoom());
            rec.setRegion(ccm.getRegion());
            rec.setOrder(ccm.getOrder());
            rec.setUnit(ccm.getUnit());
            rec.setSide(String.valueOf(ccm.getSide()));

            // For a disabled service, value, update time and the expired mark stay unset, so the
            // table shows "--" for value and time.
            if (ccmSv.isEnable()) {
                rec.setValue(ccm.getStringValue());
                // Long.MIN_VALUE marks a service that has never been updated. Such a row gets no
                // timestamp, and expiry is not checked for it.
                if (ccmSv.getUpdateTime() > Long.MIN_VALUE) {
                    rec.setUpdateTime(new Date(ccmSv.getUpdateTime()));

                    if (ccmSv.isExpired()) {
                        rec.setExpired("X");
                    }
                }
            }
            ccmList.add(rec);
        }

        ListView<CcmRow> ccmListView = new ListView<CcmRow>("ccmList", ccmList) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<CcmRow> item) {
                // ListItem indexes start at 0, so one is added to number the rows from 1.
                item.add(new Label("idx", item.getIndex() + 1));
                item.add(new Label("name", item.getModelObject().getName()));
                item.add(new Label("type", item.getModelObject().getType()));
                item.add(new Label("level", item.getModelObject().getLevel()));
                item.add(new Label("room", item.getModelObject().getRoom()));
                item.add(new Label("region", item.getModelObject().getRegion()));
                item.add(new Label("order", item.getModelObject().getOrder()));

                if (item.getModelObject().getValue() != null) {
                    item.add(new Label("value", item.getModelObject().getValue()));
                }
                else {
                    item.add(new Label("value", "--"));
                }

                item.add(new Label("unit", item.getModelObject().getUnit()));
                item.add(new Label("side", item.getModelObject().getSide()));

                if (item.getModelObject().getUpdateTime() != null) {
                    // Format the time to the second, for example 2020-01-02 03:04:05.
                    item.add(DateLabel.forDatePattern("updateTime", Model.of(item.getModelObject().getUpdateTime()), "yyyy-MM-dd HH:mm:ss"));
                }
                else {
                    item.add(new Label("updateTime", "--"));
                }
                item.add(new Label("expired", item.getModelObject().getExpired()));
            }
        };
        add(ccmListView);
    }

}
