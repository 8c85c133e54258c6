/*
 * Stores and restores the node's configuration, its devices and components with their settings,
 * recorded component values and log entries, using DAOs obtained from DatabaseManager. Each device
 * or component is stored as a row that names its Java class. Loading rebuilds it by reflection
 * through a constructor taking the ID string, then copies the name column and the matching config
 * rows into its config object. The whole configuration can be exported to one XML document and
 * imported from it, with one section per table. Static counters number value records and logs;
 * init must run before saving either, so that numbering continues from the newest stored rows.
 */
package com.quadavo.uecs.pi.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quadavo.uecs.NodeConfig;
import com.quadavo.uecs.device.ComponentConfig;
import com.quadavo.uecs.device.DeviceConfig;
import com.quadavo.uecs.device.IComponent;
import com.quadavo.uecs.device.IDevice;
import com.quadavo.uecs.pi.device.PiDeviceBase;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All members are static and the constructor is private, so the class is used only through its
 * methods and its counters are shared by every caller in the process.
 */
public class DatabaseUtils {

    /** ログ */
    private static Log logger = LogFactory.getLog(DatabaseUtils.class);

    /**
     * シーケンス番号
     */
    private static long recNo = 0;
    /**
     * Last log number handed out. nextLogNo cycles it through 1..1000, init seeds it from the
     * newest log row and clearLogs sets it back to 0.
     */
    private static int logNo = 0;

    /**
     * Suffix counter shared by nextDeviceId and nextComponentId, so IDs generated in one run never
     * share a suffix, even across the two kinds. It is not seeded from the database and starts at
     * 0 in each run.
     */
    private static long idNo = 0;

    /**
     * コンストラクタ
     */
    private DatabaseUtils() {
    }

    /**
     * 初期化
     *
     * @throws SQLException
     */
    public static void init() throws SQLException {
        // シーケンス番号の設定
        Dao<ComponentValueEntity, Integer> dataDao = DatabaseManager
                .createDao(ComponentValueEntity.class);
        // Picks the newest value row: sorted by time descending, then by rec_no descending to
        // break ties within one millisecond. nextRecNo wraps after 100000, so the largest rec_no
        // is not necessarily the latest row; that is why time is the first sort key.
        ComponentValueEntity entity = dataDao
                .queryBuilder()
                .limit(1L).orderBy("time", false)
                .orderBy("rec_no", false)
                .queryForFirst();
        if (entity != null) {
            // With no stored rows recNo keeps its current value (0 at startup), so the first saved
            // value gets number 1.
            recNo = entity.getRecNo();
        }

        Dao<LogEntity, Integer> logDao = DatabaseManager.createDao(LogEntity.class);
        QueryBuilder<LogEntity, Integer> query = logDao.queryBuilder();
        // Same approach as for values: the newest log by time, then the highest log_no among rows
        // with equal times.
        LogEntity lastLog = query.limit(1L).orderBy("time", false).orderBy("log_no", false).queryForFirst();
        if (lastLog != null) {
            logNo = lastLog.getLogNo();
        }
    }

    /**
     * インストール済み確認
     *
     * @return
     * @throws SQLException
     */
    public static boolean isInstalled() throws SQLException {
        Dao<NodeConfigEntity, String> nodeDao = DatabaseManager.createDao(NodeConfigEntity.class);
        // A node counts as installed once at least one node config row exists; an empty table, as
        // in a fresh database, gives false.
        if (nodeDao.countOf() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 設定をXML出力
     *
     * @throws Exception
     */
    public static void writeConfigXml(OutputStream out) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();

        DOMImplementation domImpl = builder.getDOMImplementation();
        // Empty namespace URI and no doctype, with UecsPiNode as the root element; readConfigXml
        // looks for the same section names under it.
        Document document = domImpl.createDocument("", "UecsPiNode", null);
        Element rootElm = document.getDocumentElement();

        // NodeConfig
        Element nodeConfElm = document.createElement("NodeConfig");
        Dao<NodeConfigEntity, String> nodeDao = DatabaseManager.createDao(NodeConfigEntity.class);
        // Each table becomes one section of Entity elements, one per row, in the order queryForAll
        // returns them. The sections are written in this order: NodeConfig, Device, DeviceConfig,
        // Component, ComponentConfig.
        for (NodeConfigEntity entity : nodeDao.queryForAll()) {
            Element entityElm = document.createElement("Entity");
            entityElm.setAttribute("key", entity.getKey());
            entityElm.setAttribute("value", entity.getValue());
            nodeConfElm.appendChild(entityElm);
        }
        rootElm.appendChild(nodeConfElm);

        // Device
        Element devElm = document.createElement("Device");
        Dao<DeviceEntity, String> deviceDao = DatabaseManager.createDao(DeviceEntity.class);
        for (DeviceEntity entity : deviceDao.queryForAll()) {
            Element entityElm = document.createElement("Entity");
            entityElm.setAttribute("id", entity.getDeviceId());
            entityElm.setAttribute("name", entity.getDeviceName());
            entityElm.setAttribute("javaClass", entity.getDeviceClass());
            devElm.appendChild(entityElm);
        }
        rootElm.appendChild(devElm);

        // DeviceConfig
        Element devConfElm = document.createElement("DeviceConfig");
        Dao<DeviceConfigEntity, String> devConfDao = DatabaseManager.createDao(DeviceConfigEntity.class);
        for (DeviceConfigEntity entity : devConfDao.queryForAll()) {
            Element entityElm = document.createElement("Entity");
            // The stored id column is written unchanged, so an import restores the same
            // deviceId.key style ids that saveDeviceConfig generated.
            entityElm.setAttribute("id", entity.getId());
            entityElm.setAttribute("deviceId", entity.getDeviceId());
            entityElm.setAttribute("key", entity.getKey());
            entityElm.setAttribute("value", entity.getValue());
            devConfElm.appendChild(entityElm);
        }
        rootElm.appendChild(devConfElm);

        // Component
        Element compoElm = document.createElement("Component");
        Dao<ComponentEntity, String> compoDao = DatabaseManager.createDao(ComponentEntity.class);
        for (ComponentEntity entity : compoDao.queryForAll()) {
            Element entityElm = document.createElement("Entity");
            entityElm.setAttribute("id", entity.getComponentId());
            entityElm.setAttribute("deviceId", entity.getDeviceId());
            entityElm.setAttribute("name", entity.getComponentName());
            entityElm.setAttribute("javaClass", entity.getComponentClass());
            compoElm.appendChild(entityElm);
        }
        rootElm.appendChild(compoElm);

        // ComponentConfig
        Element compoConfElm = document.createElement("ComponentConfig");
        Dao<ComponentConfigEntity, String> compoConfDao = DatabaseManager.createDao(ComponentConfigEntity.class);
        for (ComponentConfigEntity entity : compoConfDao.queryForAll()) {
            Element entityElm = document.createElement("Entity");
            entityElm.setAttribute("id", entity.getId());
            entityElm.setAttribute("componentId", entity.getComponentId());
            entityElm.setAttribute("key", entity.getKey());
            entityElm.setAttribute("value", entity.getValue());
            compoConfElm.appendChild(entityElm);
        }
        rootElm.appendChild(compoConfElm);

        // 出力
        TransformerFactory transFactory = TransformerFactory.newInstance();
        // A default transformer copies the DOM to the stream with no indentation settings. The
        // stream is not closed here, so the caller keeps ownership of it.
        Transformer transformer = transFactory.newTransformer();
        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(out);
        transformer.transform(source, result);
    }

    /**
     * 設定をXML入力
     *
     * @throws Exception
     */
    public static void readConfigXml(InputStream input) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // DOCTYPE宣言（外部エンティティ）を受け付けない
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Parsing happens before any table is touched, so input that fails to parse leaves the
        // database unchanged. Input carrying a DOCTYPE declaration is rejected because of the
        // feature set above.
        final Document document = builder.parse(input);

        // The five delete-and-insert steps are wrapped in one callable and handed to
        // DatabaseManager.callInTransaction, so they run together inside the transaction it
        // provides rather than as separate calls.
        Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Dao<NodeConfigEntity, String> nodeDao = DatabaseManager.createDao(NodeConfigEntity.class);
                // Existing rows are removed before inserting, so afterwards the table holds only
                // what the XML lists; rows absent from the file are gone.
                nodeDao.deleteBuilder().delete();
                // getElementsByTagName matches whole names, so "Device" does not also pick up
                // "DeviceConfig". Only the first element with each name is used. If a section is
                // absent, item(0) returns null and getChildNodes throws, ending the callable with
                // an exception.
                NodeList nodeConfElms = document.getElementsByTagName("NodeConfig").item(0).getChildNodes();
                for (int i = 0; i < nodeConfElms.getLength(); i++) {
                    Node node = nodeConfElms.item(i);
                    // A child list also holds the whitespace text nodes between Entity elements,
                    // and the instanceof check keeps only elements. Per DOM getAttribute, an
                    // absent attribute is read as an empty string.
                    if (node instanceof Element) {
                        Element confElm = (Element) node;
                        NodeConfigEntity entity = new NodeConfigEntity();
                        entity.setKey(confElm.getAttribute("key"));
                        entity.setValue(confElm.getAttribute("value"));
                        nodeDao.create(entity);
                    }
                }

                Dao<DeviceEntity, String> deviceDao = DatabaseManager.createDao(DeviceEntity.class);
                deviceDao.deleteBuilder().delete();
                // Devices are imported independently of node settings; nothing here checks that
                // device config or component rows refer to a device present in this section.
                NodeList devElms = document.getElementsByTagName("Device").item(0).getChildNodes();
                for (int i = 0; i < devElms.getLength(); i++) {
                    Node node = devElms.item(i);
                    if (node instanceof Element) {
                        Element devElm = (Element) node;
                        DeviceEntity entity = new DeviceEntity();
                        entity.setDeviceId(devElm.getAttribute("id"));
                        entity.setDeviceName(devElm.getAttribute("name"));
                        entity.setDeviceClass(devElm.getAttribute("javaClass"));
                        deviceDao.create(entity);
                    }
                }

                Dao<DeviceConfigEntity, String> devConfDao = DatabaseManager.createDao(DeviceConfigEntity.class);
                devConfDao.deleteBuilder().delete();
                NodeList devConfElms = document.getElementsByTagName("DeviceConfig").item(0).getChildNodes();
                for (int i = 0; i < devConfElms.getLength(); i++) {
                    Node node = devConfElms.item(i);
                    if (node instanceof Element) {
                        Element devConfElm = (Element) node;
                        DeviceConfigEntity entity = new DeviceConfigEntity();
                        // The id is taken as written in the file; the deviceId.key form is kept
                        // only if the XML carries it.
                        entity.setId(devConfElm.getAttribute("id"));
                        entity.setDeviceId(devConfElm.getAttribute("deviceId"));
                        entity.setKey(devConfElm.getAttribute("key"));
                        entity.setValue(devConfElm.getAttribute("value"));
                        devConfDao.create(entity);
                    }
                }

                Dao<ComponentEntity, String> compoDao = DatabaseManager.createDao(ComponentEntity.class);
                compoDao.deleteBuilder().delete();
                NodeList compoElms = document.getElementsByTagName("Component").item(0).getChildNodes();
                for (int i = 0; i < compoElms.getLength(); i++) {
                    Node node = compoElms.item(i);
                    if (node instanceof Element) {
                        Element compoElm = (Element) node;
                        ComponentEntity entity = new ComponentEntity();
                        entity.setComponentId(compoElm.getAttribute("id"));
                        entity.setDeviceId(compoElm.getAttribute("deviceId"));
                        entity.setComponentName(compoElm.getAttribute("name"));
                        entity.setComponentClass(compoElm.getAttribute("javaClass"));
                        compoDao.create(entity);
                    }
                }

                Dao<ComponentConfigEntity, String> compoConfDao = DatabaseManager.createDao(ComponentConfigEntity.class);
                compoConfDao.deleteBuilder().delete();
                NodeList compoConfElms = document.getElementsByTagName("ComponentConfig").item(0).getChildNodes();
                for (int i = 0; i < compoConfElms.getLength(); i++) {
                    Node node = compoConfElms.item(i);
                    if (node instanceof Element) {
                        Element compoConfElm = (Element) node;
                        ComponentConfigEntity entity = new ComponentConfigEntity();
                        entity.setId(compoConfElm.getAttribute("id"));
                        entity.setComponentId(compoConfElm.getAttribute("componentId"));
                        entity.setKey(compoConfElm.getAttribute("key"));
                        entity.setValue(compoConfElm.getAttribute("value"));
                        compoConfDao.create(entity);
                    }
                }

                return null;
            }
        };
        // The method returns only after callInTransaction finishes; any exception from the
        // callable or from the transaction call propagates to the caller.
        DatabaseManager.callInTransaction(callable);
    }

    /**
     * ノード設定読み込み
     *
     * @return 読み込み結果
     */
    public static NodeConfig loadNodeConfig() {
        try {
            Dao<NodeConfigEntity, String> nodeDao = DatabaseManager.createDao(NodeConfigEntity.class);
            NodeConfig nodeConf = new NodeConfig();
            for (NodeConfigEntity entity : nodeDao.queryForAll()) {
                // Each row becomes one string property of the NodeConfig keyed by the row's key.
                nodeConf.setString(entity.getKey(), entity.getValue());
            }
            return nodeConf;
        } catch (SQLException e) {
            logger.error("db error.", e);
            // On a database error the caller gets null rather than an empty config, and the
            // exception is only logged.
            return null;
        }
    }

    /**
     * デバイス読み込み（IDからデバイス読み込み）
     *
     * @param deviceId
     *            デバイスID
     * @return デバイス、無ければnull
     */
    public static PiDeviceBase<?> loadDevice(String deviceId) {
        try {
            Dao<DeviceEntity, String> deviceDao = DatabaseManager.createDao(DeviceEntity.class);
            Dao<DeviceConfigEntity, String> confDao = DatabaseManager.createDao(DeviceConfigEntity.class);

            // Looks up rows by dev_id; if several match, only the first one is used.
            List<DeviceEntity> list = deviceDao.queryBuilder().where().eq("dev_id", deviceId).query();
            if (list.size() > 0) {
                DeviceEntity entity = list.get(0);
                String clazz = entity.getDeviceClass();
                // Reflection needs the stored class on the classpath, assignable to PiDeviceBase,
                // with a public constructor taking one String. Any failure, such as a missing
                // class, a missing constructor or a failed cast, lands in the catch below and
                // yields null.
                @SuppressWarnings("unchecked")
                PiDeviceBase<?> device = ((PiDeviceBase<?>) Class.forName(clazz)
                        .getConstructor(String.class)
                        .newInstance(entity.getDeviceId()));
                // The name column is applied before the config rows, so a DeviceName row in the
                // config table, as saveDeviceConfig writes, takes precedence over it.
                device.getConfig().setString("DeviceName", entity.getDeviceName());

                // Config rows are matched on dev_id and each one is copied as a string key and
                // value into the device config.
                List<DeviceConfigEntity> confEnts = confDao.queryForEq("dev_id", entity.getDeviceId());
                for (DeviceConfigEntity cnf : confEnts) {
                    device.getConfig().setString(cnf.getKey(), cnf.getValue());
                }

                return device;
            }

            return null;
        } catch (Exception e) {
            logger.error("db error.", e);
            return null;
        }
    }

    /**
     * デバイス読み込み（すべてのデバイス読み込み）
     *
     * @return デバイスリスト、無ければからのList
     */
    public static List<PiDeviceBase<?>> loadDevices() {
        try {
            Dao<DeviceEntity, String> deviceDao = DatabaseManager.createDao(DeviceEntity.class);
            Dao<DeviceConfigEntity, String> confDao = DatabaseManager.createDao(DeviceConfigEntity.class);

            // Sorted by dev_id ascending, so repeated calls return devices in the same order.
            List<DeviceEntity> list = deviceDao.queryBuilder().orderBy("dev_id", true).query();
            List<PiDeviceBase<?>> deviceList = new ArrayList<PiDeviceBase<?>>();
            for (DeviceEntity entity : list) {
                String clazz = entity.getDeviceClass();
                @SuppressWarnings("unchecked")
                PiDeviceBase<?> device = ((PiDeviceBase<?>) Class.forName(clazz)
                        .getConstructor(String.class).newInstance(entity.getDeviceId()));
                device.getConfig().setString("DeviceName", entity.getDeviceName());

                List<DeviceConfigEntity> confEnts = confDao.queryForEq("dev_id", entity.getDeviceId());
                for (DeviceConfigEntity cnf : confEnts) {
                    device.getConfig().setString(cnf.getKey(), cnf.getValue());
                }

                // A single row that fails to build aborts the whole load: the catch returns null,
                // not a partial list.
                deviceList.add(device);
            }

            return deviceList;
        } catch (Exception e) {
            logger.error("db error.", e);
            // Returns null on failure and an empty list when the table has no rows, so callers
            // must handle both outcomes.
            return null;
        }
    }

    /**
     * デバイス読み込み（指定クラスのデバイス読み込み）
     *
     * @param clazz
     *            デバイスクラス
     * @return デバイスリスト、無ければからのList
     */
    public static <T extends IDevice<?>> List<T> loadDevices(Class<T> clazz) {
        try {
            Dao<DeviceEntity, String> deviceDao = DatabaseManager.createDao(DeviceEntity.class);
            Dao<DeviceConfigEntity, String> confDao = DatabaseManager.createDao(DeviceConfigEntity.class);

            // Matches the exact stored class name, so rows whose dev_class is a subclass of clazz
            // are not returned; every device in the result is built from clazz itself.
            List<DeviceEntity> list = deviceDao.queryBuilder().orderBy("dev_id", true)
                    .where().eq("dev_class", clazz.getName()).query();
            List<T> deviceList = new ArrayList<T>();
            for (DeviceEntity entity : list) {
                @SuppressWarnings("unchecked")
                T device = (T) Class.forName(clazz.getName()).getConstructor(String.class).newInstance(entity.getDeviceId());
                // As in loadDevice, the name column is set first and a DeviceName config row then
                // overrides it.
                device.getConfig().setString("DeviceName", entity.getDeviceName());

                List<DeviceConfigEntity> confEnts = confDao.queryForEq("dev_id", entity.getDeviceId());
                for (DeviceConfigEntity cnf : confEnts) {
                    device.getConfig().setString(cnf.getKey(), cnf.getValue());
                }

                deviceList.add(device);
            }

            return deviceList;
        } catch (Exception e) {
            logger.error("db error.", e);
            return null;
        }
    }

    /**
     * コンポーネント読み込み（IDからコンポーネント読み込み）
     *
     * @param componentId
     * @return コンポーネント、無ければnull
     */
    public static IComponent<?> loadComponent(String componentId) {
        try {
            Dao<ComponentEntity, String> compoDao = DatabaseManager.createDao(ComponentEntity.class);
            Dao<ComponentConfigEntity, String> compoConfDao = DatabaseManager.createDao(ComponentConfigEntity.class);

            // Same lookup pattern as loadDevice, but keyed on compo_id; only the first match is
            // used.
            List<ComponentEntity> list = compoDao.queryBuilder().where().eq("compo_id", componentId).query();
            if (list.size() > 0) {
                ComponentEntity entity = list.get(0);
                String clazz = entity.getComponentClass();
                String compoId = entity.getComponentId();

                @SuppressWarnings("unchecked")
                IComponent<?> compo = (IComponent<?>) Class.forName(clazz)
                        .getConstructor(String.class).newInstance(compoId);
                // ComponentName is set before the config rows, so a stored ComponentName config
                // row takes precedence over the column.
                compo.getConfig().setString("ComponentName", entity.getComponentName());

                List<ComponentConfigEntity> confEnts = compoConfDao.queryForEq("compo_id", compoId);
                for (ComponentConfigEntity cnf_entity : confEnts) {
                    compo.getConfig().setString(cnf_entity.getKey(), cnf_entity.getValue());
                }
                return compo;
            }

            return null;
        } catch (Exception e) {
            logger.error("db error.", e);
            // Any reflection or database failure is logged and reported as null, the same result
            // as an unknown ID.
            return null;
        }
    }

    /**
     * コンポーネントを読み込み（指定クラスのコンポーネント読み込み）
     *
     * @return コンポーネントのリスト、無ければからのList
     */
    public static <T extends IComponent<?>> List<T> loadComponents(Class<T> clazz) {
        try {
            Dao<ComponentEntity, String> compoDao = DatabaseManager.createDao(ComponentEntity.class);
            Dao<ComponentConfigEntity, String> compoConfDao = DatabaseManager.createDao(ComponentConfigEntity.class);

            List<T> components = new ArrayList<T>();
            // Filters on the exact stored class name and sorts by compo_id ascending; components
            // of a subclass are not included.
            List<ComponentEntity> list = compoDao.queryBuilder().orderBy("compo_id", true).where()
                    .eq("compo_class", clazz.getName()).query();
            for (ComponentEntity entity : list) {
                String compoId = entity.getComponentId();
                @SuppressWarnings("unchecked")
                T compo = (T) Class.forName(clazz.getName()).getConstructor(String.class).newInstance(compoId);
                compo.getConfig().setString("ComponentName", entity.getComponentName());

                List<ComponentConfigEntity> confEnts
                                    = compoConfDao.queryForEq("compo_id", compoId);
                for (ComponentConfigEntity cnf_entity : confEnts) {
                    compo.getConfig().setString(cnf_entity.getKey(), cnf_entity.getValue());
                }

                components.add(compo);
            }

            return components;
        } catch (Exception e) {
            logger.error("db error.", e);
            return null;
        }
    }

    /**
     * デバイスに所属するコンポーネントを読み込み
     *
     * @return コンポーネントのリスト、無ければからのList
     */
    public static List<IComponent<?>> loadComponents(String deviceId) {
        try {
            Dao<ComponentEntity, String> compoDao = DatabaseManager.createDao(ComponentEntity.class);
            Dao<ComponentConfigEntity, String> compoConfDao = DatabaseManager.createDao(ComponentConfigEntity.class);

            List<IComponent<?>> components = new ArrayList<IComponent<?>>();
            // All components of one device, of any class, each built from its own stored class
            // name.
            List<ComponentEntity> list = compoDao.queryBuilder().orderBy("compo_id", true)
                                            .where().eq("dev_id", deviceId).query();
            for (ComponentEntity entity : list) {
                String clazz = entity.getComponentClass();
                String compoId = entity.getComponentId();

                @SuppressWarnings("unchecked")
                IComponent<?> compo = (IComponent<?>) Class.forName(clazz)
                        .getConstructor(String.class).newInstance(compoId);
                compo.getConfig().setString("ComponentName", entity.getComponentName());

                List<ComponentConfigEntity> confEnts = compoConfDao.queryForEq("compo_id", compoId);
                for (ComponentConfigEntity cnf_entity : confEnts) {
                    compo.getConfig().setString(cnf_entity.getKey(), cnf_entity.getValue());
                }

                components.add(compo);
            }
            return components;
        } catch (Exception e) {
            logger.error("db error.", e);
            return null;
        }
    }

    /**
     * デバイスに所属するコンポーネントを読み込み
     *
     * @return コンポーネントのリスト、無ければからのList
     */
    public static <T extends IComponent<?>> List<T> loadComponents(String deviceId, Class<T> clazz) {
        try {
            Dao<ComponentEntity, String> compoDao = DatabaseManager.createDao(ComponentEntity.class);
            Dao<ComponentConfigEntity, String> compoConfDao = DatabaseManager.createDao(ComponentConfigEntity.class);

            List<T> components = new ArrayList<T>();
            // Both conditions are joined with and(), so only rows of this device whose class name
            // equals clazz.getName() are returned.
            List<ComponentEntity> list = compoDao.queryBuilder().orderBy("compo_id", true)
                    .where().eq("dev_id", deviceId).and().eq("compo_class", clazz.getName())
                    .query();
            for (ComponentEntity entity : list) {
                String compoId = entity.getComponentId();

                @SuppressWarnings("unchecked")
                T compo = (T) Class.forName(clazz.getName()).getConstructor(String.class).newInstance(compoId);
                compo.getConfig().setString("ComponentName", entity.getComponentName());

                List<ComponentConfigEntity> confEnts = compoConfDao.queryForEq("compo_id", compoId);
                for (ComponentConfigEntity cnf_entity : confEnts) {
                    compo.getConfig().setString(cnf_entity.getKey(), cnf_entity.getValue());
                }

                components.add(compo);
            }
            return components;
        } catch (Exception e) {
            logger.error("db error.", e);
            return null;
        }
    }

    /**
     * デバイス保存
     *
     * @param device
     */
    public static void saveDevice(IDevice<?> device) throws SQLException {

        // 同じデバイスIDがすでに存在する場合あり
        deleteDevice(device.getId());

        // deleteDevice has already removed this device's components, their config and their
        // recorded values. Saving a device therefore discards its stored component values, and the
        // loop below recreates components only from device.listComponents().
        Dao<DeviceEntity, String> devDao = DatabaseManager.createDao(DeviceEntity.class);
        DeviceEntity devEnt = new DeviceEntity();
        devEnt.setDeviceClass(device.getClass().getName());
        devEnt.setDeviceId(device.getId());
        // The name is read from the config's DeviceName entry, the same key loadDevice writes back
        // into the config.
        devEnt.setDeviceName(device.getConfig().getString("DeviceName"));
        devDao.createOrUpdate(devEnt);

        // デバイス設定保存
        saveDeviceConfig(device.getId(), device.getConfig());

        // コンポーネント保存
        for (IComponent<?> compo : device.listComponents()) {
            // Each component is saved under this device's ID, whichever device it was stored under
            // before.
            saveComponent(device.getId(), compo);
        }
    }

    /**
     * コンポーネント保存
     *
     * @param deviceId
     * @param component
     */
    public static void saveComponent(String deviceId, IComponent<?> component)
            throws SQLException {

        // 同じコンポーネントIDがすでに存在する場合あり
        deleteComponent(component.getId());

        // deleteComponent has already removed this component's config rows and recorded values.
        // createOrUpdate writes the component row whether or not one with this ID is still
        // present.
        Dao<ComponentEntity, String> devDao = DatabaseManager.createDao(ComponentEntity.class);
        ComponentEntity compoEnt = new ComponentEntity();
        compoEnt.setComponentClass(component.getClass().getName());
        compoEnt.setDeviceId(deviceId);
        compoEnt.setComponentId(component.getId());
        compoEnt.setComponentName(component.getConfig().getString("ComponentName"));
        devDao.createOrUpdate(compoEnt);

        // コンポーネント設定保存
        saveComponentConfig(component.getId(), component.getConfig());
    }

    /**
     * デバイス設定保存
     *
     * @param deviceId
     * @param conf
     */
    public static void saveDeviceConfig(String deviceId, DeviceConfig conf)
            throws SQLException {
        Dao<DeviceConfigEntity, String> confDao = DatabaseManager.createDao(DeviceConfigEntity.class);
        // Clears every config row of this device first, so keys that were removed from conf do not
        // linger in the table.
        DeleteBuilder<DeviceConfigEntity, String> del = confDao.deleteBuilder();
        del.where().eq("dev_id", deviceId);
        confDao.delete(del.prepare());

        for (Map.Entry<Object, Object> entry : conf.entrySet()) {
            DeviceConfigEntity confEnt = new DeviceConfigEntity();
            // The row id is deviceId + "." + key; for example "D:123-4" and "DeviceName" give
            // "D:123-4.DeviceName", so each key has one row per device.
            confEnt.setId(deviceId + "." + entry.getKey());
            confEnt.setDeviceId(deviceId);
            confEnt.setKey(entry.getKey().toString());
            // A null value is not converted to a string; the entity's value is simply left unset.
            if (entry.getValue() != null) {
                confEnt.setValue(entry.getValue().toString());
            }
            confDao.createOrUpdate(confEnt);
        }
    }

    /**
     * ノード設定保存
     *
     * @param conf
     */
    public static void saveNodeConfig(NodeConfig conf) throws SQLException {
        Dao<NodeConfigEntity, String> dao = DatabaseManager.createDao(NodeConfigEntity.class);
        // The whole table is cleared, so this call replaces the node configuration: keys missing
        // from conf are deleted.
        dao.deleteBuilder().delete();

        for (Map.Entry<Object, Object> entry : conf.entrySet()) {
            NodeConfigEntity entity = new NodeConfigEntity();
            entity.setKey(entry.getKey().toString());
            if (entry.getValue() != null) {
                entity.setValue(entry.getValue().toString());
            }
            dao.createOrUpdate(entity);
        }
    }

    /**
     * ノード設定保存
     *
     * @param key
     * @param param
     */
    public static void saveNodeConfig(String key, String param)
            throws SQLException {
        Dao<NodeConfigEntity, String> nodeConfDao = DatabaseManager
                .createDao(NodeConfigEntity.class);
        NodeConfigEntity entity = new NodeConfigEntity();
        entity.setKey(key);
        entity.setValue(param);
        // Inserts or updates this one key; other node settings are left untouched.
        nodeConfDao.createOrUpdate(entity);
    }

    /**
     * コンポーネント設定保存
     *
     * @param componentId
     * @param conf
     */
    public static void saveComponentConfig(String componentId, ComponentConfig conf)
            throws SQLException {

        Dao<ComponentConfigEntity, String> confDao = DatabaseManager.createDao(ComponentConfigEntity.class);
        DeleteBuilder<ComponentConfigEntity, String> del = confDao.deleteBuilder();
        del.where().eq("compo_id", componentId);
        // Clears all config rows of this component first, so keys no longer in conf are dropped.
        confDao.delete(del.prepare());

        for (Map.Entry<Object, Object> entry : conf.entrySet()) {
            ComponentConfigEntity confEnt = new ComponentConfigEntity();
            // Same id scheme as device config; for example "C:123-5" and key "Unit" give
            // "C:123-5.Unit".
            confEnt.setId(componentId + "." + entry.getKey().toString());
            confEnt.setComponentId(componentId);
            confEnt.setKey(entry.getKey().toString());
            if (entry.getValue() != null) {
                confEnt.setValue(entry.getValue().toString());
            }
            // A plain create is enough here because every row for this component was just deleted
            // and map keys are unique, so no id repeats within the loop.
            confDao.create(confEnt);
        }
    }

    /**
     * コンポーネント設定保存
     *
     * @param componentId
     * @param key
     * @param param
     */
    public static void saveComponentConfig(String componentId, String key, String param)
            throws SQLException {

        Dao<ComponentConfigEntity, String> confDao = DatabaseManager.createDao(ComponentConfigEntity.class);

        ComponentConfigEntity confEnt = new ComponentConfigEntity();
        confEnt.setId(componentId + "." + key);
        confEnt.setComponentId(componentId);
        confEnt.setKey(key);
        confEnt.setValue(param);
        // Inserts or updates the single componentId.key row; the component's other keys stay as
        // they are.
        confDao.createOrUpdate(confEnt);
    }

    /**
     * コンポーネントの値を保存
     *
     * @param componentId
     * @param value
     */
    public static void saveComponentData(String componentId, long time, Number value)
            throws SQLException {
        // A null ID or value is ignored without an error: nothing is written and the record
        // counter does not advance.
        if (componentId == null || value == null) {
            return;
        }

        Dao<ComponentValueEntity, Integer> dataDao = DatabaseManager.createDao(ComponentValueEntity.class);
        ComponentValueEntity entity = new ComponentValueEntity();
        // The record number comes from the wrapping counter (1..100000). The value is stored as a
        // double, so an Integer 25 becomes 25.0, and time is kept exactly as the caller passed it.
        entity.setRecNo(nextRecNo());
        entity.setComponentId(componentId);
        entity.setValue(value.doubleValue());
        entity.setTime(time);
        dataDao.createOrUpdate(entity);
    }

    /**
     * デバイス削除
     *
     * @param deviceId
     */
    public static void deleteDevice(String deviceId) throws SQLException {
        Dao<DeviceEntity, String> devDao = DatabaseManager.createDao(DeviceEntity.class);
        List<DeviceEntity> devList = devDao.queryForEq("dev_id", deviceId);
        // An unknown ID returns without touching any table, so components whose dev_id points to a
        // device with no row are left in place.
        if (devList.size() == 0) {
            return; // 無いデバイスIDがきたら何もできない
        }

        Dao<ComponentEntity, String> compoDao = DatabaseManager.createDao(ComponentEntity.class);
        Dao<ComponentConfigEntity, String> confDao = DatabaseManager.createDao(ComponentConfigEntity.class);
        Dao<ComponentValueEntity, Integer> dataDao = DatabaseManager.createDao(ComponentValueEntity.class);

        List<ComponentEntity> compoList = compoDao.queryForEq("dev_id", deviceId);
        // For each component of the device, its config rows go first, then its recorded values,
        // then the component row itself, the same steps deleteComponent performs.
        for (ComponentEntity compo : compoList) {
            String componentId = compo.getComponentId();
            DeleteBuilder<ComponentConfigEntity, String> del = confDao.deleteBuilder();
            del.where().eq("compo_id", componentId);
            confDao.delete(del.prepare());

            DeleteBuilder<ComponentValueEntity, Integer> ddel = dataDao.deleteBuilder();
            ddel.where().eq("compo_id", componentId);
            dataDao.delete(ddel.prepare());

            compoDao.deleteById(componentId);
        }

        Dao<DeviceConfigEntity, String> dconfDao = DatabaseManager.createDao(DeviceConfigEntity.class);
        DeleteBuilder<DeviceConfigEntity, String> del = dconfDao.deleteBuilder();
        del.where().eq("dev_id", deviceId);
        dconfDao.delete(del.prepare());

        // The device row is deleted last, after every row that refers to its ID.
        devDao.deleteById(deviceId);
    }

    /**
     * コンポーネント削除
     *
     * @param componentId
     */
    public static void deleteComponent(String componentId) throws SQLException {

        // Each delete removes zero rows for an ID that was never stored, so no existence check is
        // needed before running them.
        Dao<ComponentConfigEntity, String> confDao = DatabaseManager.createDao(ComponentConfigEntity.class);
        DeleteBuilder<ComponentConfigEntity, String> del = confDao.deleteBuilder();
        del.where().eq("compo_id", componentId);
        confDao.delete(del.prepare());

        Dao<ComponentValueEntity, Integer> dataDao = DatabaseManager.createDao(ComponentValueEntity.class);
        DeleteBuilder<ComponentValueEntity, Integer> ddel = dataDao.deleteBuilder();
        ddel.where().eq("compo_id", componentId);
        dataDao.delete(ddel.prepare());

        Dao<ComponentEntity, String> compoDao = DatabaseManager.createDao(ComponentEntity.class);
        compoDao.deleteById(componentId);
    }

    /**
     * 保存したコンポーネントの値を取得
     *
     * @param componentId
     *            コンポーネントID
     * @param start
     *            開始日時
     * @param end
     *            終了日時
     * @return コンポーネントの値
     */
    public static List<ComponentValueEntity> getComponentValues(String componentId, Date start, Date end)
            throws SQLException {

        Dao<ComponentValueEntity, Integer> dataDao = DatabaseManager.createDao(ComponentValueEntity.class);
        QueryBuilder<ComponentValueEntity, Integer> query = dataDao.queryBuilder();
        // where stays null until the first filter is present, which starts the WHERE clause; later
        // filters are chained onto it with and(). With all three arguments null, no WHERE clause
        // is added and every stored value is returned.
        Where<ComponentValueEntity, Integer> where = null;
        if (componentId != null) {
            where = query.where().eq("compo_id", componentId);
        }
        // Both bounds are inclusive and compared as epoch milliseconds from Date.getTime; for
        // example, start and end set to the same Date select only values recorded at exactly that
        // millisecond.
        if (start != null) {
            if (where != null) {
                where = where.and().ge("time", start.getTime());
            } else {
                where = query.where().ge("time", start.getTime());
            }
        }
        if (end != null) {
            if (where != null) {
                where = where.and().le("time", end.getTime());
            } else {
                where = query.where().le("time", end.getTime());
            }
        }

        // The query already carries the conditions built above through the QueryBuilder. No
        // ordering is requested, so row order is left to the database.
        return query.query();
    }

    /**
     * 保存したコンポーネントの値を削除
     */
    public static int clearComponentValues() throws SQLException {
        Dao<ComponentValueEntity, Integer> dataDao = DatabaseManager.createDao(ComponentValueEntity.class);
        // Deletes every stored value and returns the number of rows removed; resetting recNo makes
        // the next saved value number 1.
        int num = dataDao.deleteBuilder().delete();
        recNo = 0;
        return num;
    }

    /**
     * ログを取得
     *
     * @param fetchSize
     *            取得レコード数
     * @return
     * @throws SQLException
     */
    public static List<LogEntity> getLogs(int fetchSize) throws SQLException {
        Dao<LogEntity, Integer> logDao = DatabaseManager.createDao(LogEntity.class);
        // Returns the newest logs first, with fetchSize capping the count; for example, 20 returns
        // the 20 latest logs.
        QueryBuilder<LogEntity, Integer> query = logDao.queryBuilder().limit((long) fetchSize)
                .orderBy("time", false).orderBy("log_no", false);
        return query.query();
    }

    /**
     * ログを取得
     *
     * @param category
     *            カテゴリ
     * @param fetchSize
     *            取得レコード数
     * @return
     * @throws SQLException
     */
    public static List<LogEntity> getLogs(String category, int fetchSize) throws SQLException {
        Dao<LogEntity, Integer> logDao = DatabaseManager.createDao(LogEntity.class);
        QueryBuilder<LogEntity, Integer> query = logDao.queryBuilder().limit((long) fetchSize)
                .orderBy("time", false).orderBy("log_no", false);
        // The category filter is added after the limit and ordering, and all three apply to the
        // same query.
        return query.where().eq("category", category).query();
    }

    /**
     * ログを保存
     *
     * @throws SQLException
     */
    public static void saveLog(LogEntity entity) throws SQLException {
        Dao<LogEntity, Integer> logDao = DatabaseManager.createDao(LogEntity.class);
        // Any log number already on the incoming entity is replaced with the next counter value.
        entity.setLogNo(nextLogNo());
        logDao.createOrUpdate(entity);
    }

    /**
     * ログを削除
     *
     * @throws SQLException
     */
    public static int clearLogs() throws SQLException {
        Dao<LogEntity, Integer> logDao = DatabaseManager.createDao(LogEntity.class);
        int num = logDao.deleteBuilder().delete();
        // Returns the number of rows deleted; after the reset, the next saved log gets number 1.
        logNo = 0;
        return num;
    }

    /**
     * デバイスIDを生成
     *
     * @return デバイスID
     */
    public static synchronized String nextDeviceId() {
        StringBuilder sb = new StringBuilder("D:");
        // For example, millis 123 and idNo 4 give "D:123-4". synchronized makes the read and
        // increment of idNo atomic across threads.
        sb.append(System.currentTimeMillis()).append("-").append(idNo++);
        return sb.toString();
    }

    /**
     * コンポーネントIDを生成
     *
     * @return コンポーネントID
     */
    public static synchronized String nextComponentId() {
        StringBuilder sb = new StringBuilder("C:");
        // Uses the same counter as nextDeviceId, with the "C:" prefix telling component IDs apart
        // from device IDs.
        sb.append(System.currentTimeMillis()).append("-").append(idNo++);
        return sb.toString();
    }

    /**
     * レコード番号を生成
     */
    private synchronized static long nextRecNo() {
        // Numbers run from 1 to 100000: once recNo reaches 100000 it resets to 0 and the
        // pre-increment returns 1. For example, recNo 99999 returns 100000, and the call after
        // that returns 1.
        if (recNo >= 100000L) {
            recNo = 0L;
        }
        return ++recNo;
    }

    /**
     * ログNo生成
     */
    private synchronized static int nextLogNo() {
        // Same scheme with the range 1..1000: when logNo is 1000 it resets to 0, so that call
        // returns 1.
        if (logNo >= 1000) {
            logNo = 0;
        }
        return ++logNo;
    }
}
