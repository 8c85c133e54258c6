/*
 * An admin-only Wicket page that shows up to LIST_SIZE log entries from UecsPiLogger, filtered by
 * a category drop-down in which "ALL" means no filter. The category field and the logListView
 * field are shared by the drop-down and button handlers. Those handlers refill the list through
 * fetchLogs, or empty it after clearing the stored logs. logListView is assigned after the
 * handlers are created, but they only run on later requests, when it is already set.
 */
package com.quadavo.uecs.pi.webui.log;

import com.quadavo.uecs.pi.UecsPiLogger;
import com.quadavo.uecs.pi.db.LogEntity;
import com.quadavo.uecs.pi.util.MessageUtils;
import com.quadavo.uecs.pi.webui.LayoutPage;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.datetime.markup.html.basic.DateLabel;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.StatelessForm;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;

@AuthorizeInstantiation("ADMIN")
public class LogPage extends LayoutPage {
    private static final long serialVersionUID = 3408233779384475934L;

    private static final String CATEGORY_ALL = "ALL";
    /**
     * Upper bound on entries fetched per refresh, passed as the size to UecsPiLogger.
     */
    private static final int LIST_SIZE = 100;

    private ListView<LogEntity> logListView;
    private String category;

    @Override
    protected void onInitialize() {
        super.onInitialize();

        List<String> choiceList = getCategoryList();
        // The default selection is the first choice, "NODE", so the first render is filtered by
        // that category.
        if (choiceList != null && choiceList.size() > 0) {
            category = choiceList.get(0);
        }

        DropDownChoice<String> categoryChoice = new DropDownChoice<String>("selectedCategory", Model.of(category), choiceList) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean localizeDisplayValues() {
                return true;
            }

            @Override
            protected boolean wantOnSelectionChangedNotifications() {
                // Each change in the drop-down sends a request to the server, so the list
                // refreshes without pressing the update button.
                return true;
            }

            @Override
            protected void onSelectionChanged(String newSelection) {
                category = newSelection;

                // modelChanging and modelChanged bracket the model swap so Wicket records the
                // change to the component.
                logListView.modelChanging();
                logListView.setModelObject(fetchLogs(category, LIST_SIZE));
                logListView.modelChanged();
            }
        };
        add(categoryChoice);

        StatelessForm<LogPage> form = new StatelessForm<>("form");
        form.add(new Button("updateButton") {
            @Override
            public void onSubmit() {
                logListView.modelChanging();
                logListView.setModelObject(fetchLogs(category, LIST_SIZE));
                logListView.modelChanged();
            }
        });
        form.add(new Button("clearButton") {
            @Override
            public void onSubmit() {
                logListView.modelChanging();
                UecsPiLogger.clearLogs();
                // The list is emptied locally instead of being re-fetched, since the logs were
                // just cleared.
                logListView.setModelObject(new ArrayList<LogEntity>(0));
                logListView.modelChanged();

                success(MessageUtils.getMessage("message.cleared"));
            }
        });
        add(form);

        // Initial rows use the default category chosen above.
        List<LogEntity> logs = fetchLogs(category, LIST_SIZE);

        logListView = new ListView<LogEntity>("logList", logs) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<LogEntity> item) {
                LogEntity entity = item.getModelObject();
                item.add(DateLabel.forDatePattern("time", Model.of(entity.getTime()), "yyyy-MM-dd HH:mm:ss z"));
                // The stored category is resolved as a resource key, so its label is localized.
                item.add(new Label("category", new ResourceModel(entity.getCategory())));
                item.add(new Label("message", entity.getMessage()));
            }
        };
        add(logListView);
    }

    private List<String> getCategoryList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("NODE");
        list.add("DEVICE");
        list.add("OTHER");
        list.add(CATEGORY_ALL);
        return list;
    }

    private List<LogEntity> fetchLogs(String category, int size) {
        // Only the exact string "ALL" takes the unfiltered call; any other value, including null,
        // is passed on as a category filter.
        if (CATEGORY_ALL.equals(category)) {
            return UecsPiLogger.getLogs(size);
        }
        else {
            return UecsPiLogger.getLogs(category, size);
        }
    }

}
