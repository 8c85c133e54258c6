/*
 * Runs a networked node over UDP. setup() reads the config to reset CCM services and devices, set
 * identity strings, pick the node's own IPv4 address and a broadcast target, and register a CCM
 * service built from a CndCcm. start() initializes and starts devices, opens one broadcast-enabled
 * send socket, starts one UdpServer thread per registered protocol handler, and schedules a
 * CycleTask for each CCM service with a positive cycle time. Received datagrams go to a
 * three-thread pool as ReceiveTasks, and any reply goes out through the same send socket. The
 * status bit field is shared by the receive, cycle and device threads and is written only under
 * statusLock, with the action mode kept in the STATUS_AREA_MODE bits. Failures set status bits and
 * are reported to node listeners.
 */
package com.quadavo.uecs;

import com.quadavo.uecs.ccm.CndCcm;
import com.quadavo.uecs.device.IDevice;
import com.quadavo.uecs.protocol.DataCcm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * UecsNode抽象クラス
 * 
 */
public abstract class AbstractUecsNode<T extends NodeConfig> implements IUecsNode<T> {

    /**
     * Default spacing in milliseconds between the first runs of successive cycle tasks. It is used
     * when the config has no "delay_time" entry.
     */
    private static final long DEFAULT_DELAY = 50L;
    private static final String DELAY_TIME = "delay_time";

    /**
     * UDP受信時の実処理を行うクラス
     */
    private class ReceiveTask implements Runnable {
        private UecsRequest req;

        private IUecsProtocolHandler handler;

        /**
         * The request is built here, on the receiving thread, so its timestamp records arrival
         * time and not the moment a pool thread picks the task up.
         */
        private ReceiveTask(IUecsProtocolHandler handler, byte[] data, InetAddress addr) {
            this.handler = handler;
            req = new UecsRequest(addr, handler.getPort(), data, System.currentTimeMillis());
        }

        @Override
        public void run() {
            UecsResponse res = new UecsResponse();
            try {
                // The handler fills res. A reply datagram is sent only when res reports itself
                // valid, and it goes to the address and port the handler chose.
                handler.handle(req, res);
                if (res.isValid()) {
                    sendPacket(res.getAddress(), res.getPort(), res.getData());
                }

            } catch (Exception e) {
                // 受信処理エラー
                onStatus(UecsConstants.STATUS_ATTENTION_CCM_RECV_ERROR);
                // Any exception reaches here, including a failed reply send. The receive-error bit
                // is raised before the handler gets the request, response and exception.
                handler.handleException(req, res, e);
            }
        }
    }

    /**
     * 周期の実処理を行うクラス
     */
    private class CycleTask implements Runnable {
        private CcmService sv;

        private CycleTask(CcmService def) {
            this.sv = def;
        }

        @Override
        public void run() {
            // A disabled service is skipped on each tick but stays scheduled, so enabling it again
            // resumes sending without rescheduling.
            if (sv.isEnable()) {
                Ccm ccm = sv.getCcm();
                if (UecsConstants.SENDER == ccm.getSide()) {
                    // 送信側
                    if (ccm.getNumberValue() != null) {
                        // A sender whose Ccm has no value yet sends nothing on this tick and
                        // leaves the communication-error bit as it was.
                        try {
                            DataCcm dccm = sv.createDataCcm(ccm);

                            // 電文送信
                            sendPacket(getBroadcastAddress(), dccm.getPort(), dccm.toXmlBytes());

                            // Listeners hear of the CCM only after sendPacket returns without
                            // throwing. A throwing send skips them and sets the
                            // communication-error bit instead.
                            for (ICcmServiceListener lsn : sv.getListeners()) {
                                lsn.ccmSent(sv, dccm);
                            }
                            // 送信エラーを解除
                            offStatus(UecsConstants.STATUS_ALERT_COMMUNICATION_ERROR);
                        } catch (Exception e) {
                            // The exception is caught here because one escaping run() would cancel
                            // every later run of this periodic task on the
                            // ScheduledExecutorService.
                            onStatus(UecsConstants.STATUS_ALERT_COMMUNICATION_ERROR);
                            notifyException(e);
                        }
                    }
                } else if (UecsConstants.RECEIVER == ccm.getSide()) {
                    // 受信側の有効期限チェック
                    sv.checkExpiration();
                }
            }
        }
    }

    /**
     * UDP受信サーバークラス
     */
    private class UdpServer implements Runnable {
        private IUecsProtocolHandler handler;
        /**
         * Created in start() and closed in stop(). Closing it is the only way the receive loop
         * ends.
         */
        private DatagramSocket receiveSocket;
        private Thread thread;

        public UdpServer(IUecsProtocolHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // One buffer and packet are reused for every datagram, so each payload is copied out
            // before it is handed to another thread.
            byte[] buf = new byte[UecsConstants.UDP_PACKET_SIZE];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);

            while (true) {
                try {
                    // receive blocks until a datagram arrives. When stop() closes the socket it
                    // throws SocketException, and the loop returns.
                    receiveSocket.receive(packet);

                    // Trailing zero bytes are dropped before copying. For example, a 10-byte
                    // datagram ending in two zero bytes yields an 8-byte copy, so text built from
                    // it carries no NUL characters.
                    int pos = packet.getOffset();
                    int len = packet.getLength();

                    // バイナリからSTRINGへの転換サイズを調整する
                    for (int i = len - 1; i >= 0; i--) {
                        if (buf[i] == 0) {
                            len--;
                        } else {
                            break;
                        }
                    }

                    byte[] dst = new byte[len];
                    System.arraycopy(buf, pos, dst, 0, len);
                    // The copy and the sender's address go to the event pool, so a slow handler
                    // does not hold up reception on this thread.
                    InetAddress addr = packet.getAddress();

                    // ハンドラーを実行
                    eventExecutor.execute(new ReceiveTask(handler, dst, addr));

                    // 受信エラーを解除
                    offStatus(UecsConstants.STATUS_ATTENTION_CCM_RECV_ERROR);
                } catch (SocketException e) {
                    // close発生
                    return;
                } catch (Exception e) {
                    // Any other failure sets the attention bit and is reported, and the loop keeps
                    // receiving.
                    onStatus(UecsConstants.STATUS_ATTENTION_CCM_RECV_ERROR);
                    notifyException(e);
                }

            }
        }

        /**
         * start and stop synchronize on this server, so a stop cannot interleave with socket
         * setup.
         */
        public synchronized void start() {
            try {
                // アドレスの再利用はバインド前に設定する
                receiveSocket = new DatagramSocket(null);
                receiveSocket.setReuseAddress(true);
                // Binds the wildcard address on the handler's port. A bind failure marks init as
                // failed and is rethrown unchecked, so the node's start() can roll back.
                receiveSocket.bind(new InetSocketAddress(handler.getPort()));
                thread = new Thread(this);
                thread.start();
            } catch (SocketException e) {
                // 初期化エラー
                onStatus(UecsConstants.STATUS_ALERT_INIT_FAILED);
                notifyException(e);
                throw new NodeRuntimeException(e);
            }
        }

        /**
         * Closing the socket unblocks receive() in the loop thread, which then returns. The thread
         * is not joined.
         */
        public synchronized void stop() {
            if (receiveSocket != null && !receiveSocket.isClosed()) {
                receiveSocket.close();
            }
            receiveSocket = null;
            thread = null;
        }
    }

    /** control ccm service */
    private CcmService cndCcmService;
    /** active flag */
    private boolean isActive = false;
    /** server sockets */
    private List<AbstractUecsNode<T>.UdpServer> servers = Collections
            .synchronizedList(new ArrayList<AbstractUecsNode<T>.UdpServer>());
    /** sender socket */
    private DatagramSocket sendSocket = null;
    /** status bits */
    private volatile int status = 0;
    /** 受信・送信・デバイスの各スレッドからのstatus更新を排他するロック */
    private final Object statusLock = new Object();

    /** broadcast address */
    private InetAddress broadcastAddress;
    /** uecsversion */
    private String uecsVersion;
    /** uecs id */
    private String uecsID;
    /** name */
    private String name;
    /** vender */
    private String vender;
    /** ip address */
    private InetAddress ipAddress;
    /** mac. cache */
    private byte[] macAddress;
    /** config */
    private T config;

    /** ccmService list */
    private List<CcmService> ccmList = Collections
            .synchronizedList(new ArrayList<CcmService>());
    /**　device map */
    private Map<String, IDevice<?>> deviceMap = Collections
            .synchronizedMap(new LinkedHashMap<String, IDevice<?>>());
    /** event listener list */
    private Set<IUecsNodeListener> listeners = Collections
            .synchronizedSet(new HashSet<IUecsNodeListener>());

    /**
     * A single thread runs every CycleTask, so one slow send delays the other services' ticks. It
     * is null before start() and after stop().
     */
    private ScheduledExecutorService cycleExecutor;
    /**
     * Three-thread pool for ReceiveTasks and executeTask work. It is null before start() and after
     * stop().
     */
    private ExecutorService eventExecutor;

    /**
     * start() opens one UdpServer per handler in this list. Handlers added while the node runs
     * take effect only at the next start().
     */
    private List<IUecsProtocolHandler> protocols = Collections
            .synchronizedList(new ArrayList<IUecsProtocolHandler>());

    /**
     * コンストラクタ
     */
    public AbstractUecsNode(T conf) {
        // The config is only stored here. Its values are read in setup() and, for the cycle delay,
        // in start().
        this.config = conf;
    }

    @Override
    public void addListener(IUecsNodeListener listener) {
        listeners.add(listener);
    }

    @Override
    public List<IUecsNodeListener> getListeners() {
        // Returns a copy, so callers can iterate while other threads add or remove listeners.
        return new ArrayList<IUecsNodeListener>(listeners);
    }

    @Override
    public boolean removeListener(IUecsNodeListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void addCcmService(CcmService ccm) {
        if (ccm != null) {
            // Gives the service a back-reference to this node. clearCcmServices and
            // removeCcmService set it back to null.
            ccm.setNode(this);
            ccmList.add(ccm);
        }
    }

    @Override
    public void clearCcmServices() {
        for (CcmService sv : ccmList) {
            // Each service is detached before the list is emptied.
            sv.setNode(null);
        }

        ccmList.clear();
    }

    @Override
    public void addProtocol(IUecsProtocolHandler protocol) {
        if (protocol != null) {
            protocols.add(protocol);
        }
    }

    @Override
    public void clearProtocols() {
        protocols.clear();
    }

    @Override
    public int countCcm() {
        return ccmList.size();
    }

    /**
     * Works only while the node is started, because eventExecutor is null before start() and after
     * stop().
     */
    void executeTask(Runnable task) {
        eventExecutor.execute(task);
    }

    @Override
    public InetAddress getBroadcastAddress() {
        return broadcastAddress;
    }

    @Override
    public int getCcmIndex(CcmService ccm) {
        return ccmList.indexOf(ccm);
    }

    @Override
    public CcmService getCcmService(int index) {
        // Any out-of-range index, and every index on an empty list, returns null instead of
        // throwing.
        if (index < 0 || index > ccmList.size() - 1) {
            return null;
        }

        return ccmList.get(index);
    }

    @Override
    public T getConfig() {
        return config;
    }

    @Override
    public InetAddress getIpAddress() {
        return this.ipAddress;
    }

    @Override
    public byte[] getMacAddress() {
        return this.macAddress;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getUecsID() {
        return uecsID;
    }

    @Override
    public String getUecsVersion() {
        return uecsVersion;
    }

    @Override
    public String getVender() {
        return vender;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public ActionMode getActionMode() {
        // 稼動状態のビットを取り出す
        int modeBits = (this.status) & UecsConstants.STATUS_AREA_MODE;
        // getMode returns null when the masked bits match no defined mode.
        return ActionMode.getMode(modeBits);
    }

    @Override
    public void setActionMode(ActionMode mode) {
        synchronized (statusLock) {
            // The masked bits are a subset of status, so subtracting them clears exactly the mode
            // field. Adding mode.getBits() then sets it, which assumes those bits lie inside
            // STATUS_AREA_MODE.
            int modeBits = ((this.status) & UecsConstants.STATUS_AREA_MODE);
            this.status -= modeBits;
            this.status += mode.getBits();
        }
    }

    @Override
    public boolean isActive() {
        return this.isActive;
    }

    @Override
    public List<CcmService> listCcmService() {
        return new ArrayList<CcmService>(this.ccmList);
    }

    @Override
    public CcmService removeCcmService(int index) {
        // Unlike getCcmService, a bad index here throws IndexOutOfBoundsException from the list.
        CcmService sv = ccmList.remove(index);
        if (sv != null) {
            sv.setNode(null);
        }

        return sv;
    }

    @Override
    public IDevice<?> getDevice(String deviceId) {
        return deviceMap.get(deviceId);
    }

    @Override
    public void addDevice(IDevice<?> device) {
        if (device != null) {
            // Devices are keyed by id. A device with an existing id replaces the earlier one but
            // keeps its original position in the LinkedHashMap order.
            deviceMap.put(device.getId(), device);
        }
    }

    @Override
    public void clearDevices() {
        deviceMap.clear();
    }

    @Override
    public List<IDevice<?>> listDevices() {
        return new ArrayList<IDevice<?>>(deviceMap.values());
    }

    /**
     * @param cls 取得するIComponentの型
     * @return　指定した型のIComponent
     */
    @Override
    @SuppressWarnings("unchecked")
    public <U extends IDevice<?>> List<U> listDevices(Class<U> cls) {
        // A raw list is filled in registration order. Each unchecked cast holds because isInstance
        // has already filtered the element.
        List list = new ArrayList();
        for (IDevice<?> compo : this.listDevices()) {
            if (cls.isInstance(compo)) {
                list.add((U) compo);
            }
        }

        return list;
    }

    @Override
    public void removeDevice(IDevice<?> device) {
        if (device != null) {
            deviceMap.remove(device.getId());
        }
    }

    @Override
    public void sendPacket(InetAddress address, int port, byte[] data) {
        // Before start() and after stop() there is no send socket, so packets are dropped silently
        // instead of failing.
        if (this.sendSocket == null) {
            return;
        }
        try {
            // IOException is wrapped unchecked. CycleTask and ReceiveTask both catch it and set
            // their error bits.
            DatagramPacket packet = new DatagramPacket(data, data.length, address, port);
            this.sendSocket.send(packet);
        } catch (IOException e) {
            throw new NodeRuntimeException(e);
        }
    }

    /**
     * 送信先IPアドレスを設定する
     * 
     * @param broadcastAddress A broadcast address
     */
    public void setBroadcastAddress(InetAddress broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }

    /**
     * ノードのIPアドレスを強制的に設定する
     * 
     * @param ipAddress A IP address
     */
    public void setIpAddress(InetAddress ipAddress) {
        // A null address also clears the cached MAC. An address that matches no interface leaves
        // the previous MAC in place.
        this.ipAddress = ipAddress;
        if (ipAddress == null) {
            this.macAddress = null;
        } else {
            try {
                NetworkInterface nic = NetworkInterface.getByInetAddress(ipAddress);
                if (nic != null) {
                    this.macAddress = nic.getHardwareAddress();
                }
            } catch (SocketException e) {
                throw new NodeRuntimeException(e);
            }
        }
    }

    /**
     * ノード名称を設定する
     * 
     * @param name ノード名称
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setUecsID(String uecsID) {
        this.uecsID = uecsID;
    }

    /**
     * uecsVerを設定する
     * 
     * @param uecsVersion A uecsVersion
     */
    public void setUecsVersion(String uecsVersion) {
        this.uecsVersion = uecsVersion;
        // 登録済みのCCMのバージューンを合わせる
        for (CcmService sv : ccmList) {
            // Only CCMs already registered get the new version. Services added later keep whatever
            // version their Ccm holds.
            sv.getCcm().setUecsVersion(uecsVersion);
        }

    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    @Override
    public void setStatus(int status) {
        synchronized (statusLock) {
            // Replaces every bit, the mode field included.
            this.status = status;
        }
    }

    @Override
    public void onStatus(int onBits) {
        synchronized (statusLock) {
            // Sets the given bits and leaves all others unchanged.
            this.status |= onBits;
        }
    }

    @Override
    public void offStatus(int offBits) {
        synchronized (statusLock) {
            // Clears only the given bits.
            this.status &= ~offBits;
        }
    }

    @Override
    public void setup() {
        // Refused while running, because the steps below clear services and devices that live
        // threads still use.
        if (this.isActive()) {
            NodeRuntimeException e = new NodeRuntimeException("node is active.");
            notifyException(e);
            throw e;
        }

        // Clearing first keeps repeated setup calls from piling up CCMs. It also puts the CndCcm
        // service at index 0, since it is the first one added afterwards.
        this.clearCcmServices();
        this.clearDevices();

        // uecsVersion
        this.setUecsVersion(config.getString("UecsVersion", UecsConstants.DEFAULT_VERSION));

        // uecsid
        this.setUecsID(config.getString("UecsId", ""));

        // name
        this.setName(config.getString("NodeName", ""));

        // vender
        this.setVender(config.getString("Vender", ""));

        // cnd
        CndCcm cndCcm = new CndCcm(this, config.getString("NodeType", "cXX"));
        cndCcm.setRoom(config.getInt("Room", 0));
        cndCcm.setRegion(config.getInt("Region", 0));
        cndCcm.setOrder(config.getInt("Order", 0));
        cndCcm.setPriority(config.getInt("Priority", 0));
        this.cndCcmService = new CcmService(cndCcm);
        this.cndCcmService.setEnable(true);
        this.cndCcmService.setName(this.getName());
        this.cndCcmService.setValue(System.currentTimeMillis(), 0);

        this.addCcmService(cndCcmService);

        // sts
        this.setStatus(0);

        // ip
        try {
            String ip = config.getString("IpAddress", "");
            InetAddress iadr = null;
            // A blank IpAddress entry triggers automatic detection over the interfaces.
            if (ip.length() > 0) {
                iadr = InetAddress.getByName(ip);
            } else {

                InetAddress tmp_adr = null;
                // 自動設定
                Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
                // Stops at the first non-loopback IPv4 address starting with "192.168.". Other
                // non-loopback IPv4 addresses are only remembered as a fallback.
                nic_loop: while (nics.hasMoreElements() && iadr == null) {
                    NetworkInterface nic = nics.nextElement();
                    Enumeration<InetAddress> adds = nic.getInetAddresses();
                    while (adds.hasMoreElements()) {
                        InetAddress adr = adds.nextElement();
                        if (adr instanceof Inet4Address && !adr.isLoopbackAddress()) {
                            tmp_adr = adr;
                            if (adr.getHostAddress().startsWith("192.168.")) {
                                iadr = adr;
                                break nic_loop;
                            }
                        }
                    }
                }

                // The fallback is the last qualifying address seen, because tmp_adr is overwritten
                // on each match.
                if (iadr == null && tmp_adr != null) {
                    iadr = tmp_adr;
                }
            }

            // A failure of getLocalHost is swallowed and leaves iadr null. setIpAddress(null) then
            // clears the MAC as well.
            if (iadr == null) {
                try {
                    iadr = InetAddress.getLocalHost();
                } catch (Exception e) {
                }
            }

            setIpAddress(iadr);

            // broadcast address
            String bc = config.getString("BroadcastAddress", "");
            if (bc.length() != 0) {
                InetAddress badr = InetAddress.getByName(bc);
                setBroadcastAddress(badr);
            } else {
                setBroadcastAddress(InetAddress.getByAddress(new byte[] {
                        (byte) 255, (byte) 255, (byte) 255, (byte) 255
                }));
            }

        } catch (Throwable t) {
            // Any throwable from address resolution sets init-failed, is reported to listeners,
            // and is rethrown wrapped.
            onStatus(UecsConstants.STATUS_ALERT_INIT_FAILED);
            NodeRuntimeException e = new NodeRuntimeException(t);
            notifyException(e);
            throw e;
        }

    }

    @Override
    public void start() {
        // A node that is already active returns at once, so repeated start() calls do nothing.
        if (this.isActive) {
            return;
        }

        synchronized (this) {
            
            // Only devices whose init succeeded are started. A failed init or start sets
            // init-failed but does not abort startup.
            List<IDevice<?>> safeDevices = new ArrayList<IDevice<?>>();
            
            // delevice初期化
            for (IDevice<?> device : deviceMap.values()) {
                try {
                    device.init(this);
                    safeDevices.add(device);
                } catch (Exception e) {
                    onStatus(UecsConstants.STATUS_ALERT_INIT_FAILED);
                    notifyException(e);
                }
            }

            for (IDevice<?> device : safeDevices) {
                try {
                    device.start();
                } catch (Exception e) {
                    onStatus(UecsConstants.STATUS_ALERT_INIT_FAILED);
                    notifyException(e);
                }
            }

            try {
                // イベント処理スレッド
                this.eventExecutor = Executors.newFixedThreadPool(3);

                // 送信ソケット作成
                sendSocket = new DatagramSocket();
                // Needed before the send socket may send to a broadcast address.
                sendSocket.setBroadcast(true);

                // 受信サーバ起動
                for (IUecsProtocolHandler protocol : protocols) {
                    // Each server binds its own handler's port. A bind failure throws and lands in
                    // the rollback below.
                    AbstractUecsNode<T>.UdpServer server = new UdpServer(protocol);
                    server.start();
                    this.servers.add(server);
                }

                cycleExecutor = Executors.newSingleThreadScheduledExecutor();
                // 送信タイマー作成
                int count = 0;
                for (CcmService ccmsv : ccmList) {
                    // onStart runs for every service, whether or not it is scheduled below.
                    ccmsv.onStart(this);
                    long time = ccmsv.getCcm().getLevel().getCycleTime();
                    // The count advances only for scheduled services, so the n-th one first runs
                    // after delay × (n−1) ms. With the default 50, the third starts at 100 ms and
                    // then repeats every cycle time.
                    if (time > 0) {
                        cycleExecutor.scheduleAtFixedRate(new CycleTask(ccmsv),
                                config.getLong(DELAY_TIME, DEFAULT_DELAY) * (count++), time,
                                TimeUnit.MILLISECONDS);
                    }
                }

                // Set only after everything has opened, so a failed start leaves the node
                // inactive.
                this.isActive = true;

            } catch (Throwable t) {
                this.onStatus(UecsConstants.STATUS_ALERT_INIT_FAILED);
                // stop()は非稼働のノードでは何もしないため、ここまでに開いたものをここで閉じる
                for (AbstractUecsNode<T>.UdpServer server : this.servers) {
                    server.stop();
                }
                this.servers.clear();
                // The executors can still be null here if the failure came before they were
                // created.
                if (this.eventExecutor != null) {
                    this.eventExecutor.shutdown();
                }
                if (this.cycleExecutor != null) {
                    this.cycleExecutor.shutdown();
                }
                if (this.sendSocket != null) {
                    this.sendSocket.close();
                    this.sendSocket = null;
                }
                NodeRuntimeException e = new NodeRuntimeException(t);
                notifyException(e);
                throw e;
            }

        }

        // イベント配送
        for (IUecsNodeListener listener : getListeners()) {
            // Listeners are notified outside the lock, with a copy of the listener set.
            listener.nodeStarted(this);
        }
    }

    @Override
    public void stop() {
        if (!this.isActive) {
            return;
        }
        // Cleared before teardown, so repeated stop() calls return early and isActive() already
        // reports false during shutdown.
        this.isActive = false;

        // Errors are collected instead of thrown, so every teardown step still runs. They are all
        // reported at the end.
        List<Throwable> exceptions = new ArrayList<Throwable>();

        synchronized (this) {

            // サーバーソケットを止める
            for (AbstractUecsNode<T>.UdpServer sv : this.servers) {
                try {
                    // Receive sockets close first, so no new ReceiveTasks are queued once the
                    // event pool shuts down.
                    sv.stop();
                } catch (Exception e) {
                    exceptions.add(e);
                }
            }

            this.servers.clear();

            try {
                // shutdown lets queued tasks finish but accepts no new ones.
                this.eventExecutor.shutdown();
                this.eventExecutor = null;
            } catch (Throwable t) {
                exceptions.add(t);
            }

            // 送信タスク停止
            for (CcmService ccmsv : ccmList) {
                try {
                    // onStop runs for every service, scheduled or not.
                    ccmsv.onStop(this);
                } catch (Exception e) {
                    exceptions.add(e);
                }
            }

            try {
                // Under the default ScheduledThreadPoolExecutor policy, shutdown cancels future
                // periodic runs; a run in progress may still complete.
                cycleExecutor.shutdown();
                cycleExecutor = null;
            } catch (Throwable t) {
                exceptions.add(t);
            }

            // sendSocketクローズ
            try {
                if (sendSocket != null && !sendSocket.isClosed()) {
                    sendSocket.close();
                    sendSocket = null;
                }
            } catch (Throwable t) {
                exceptions.add(t);
            }

        }

        synchronized (this) {
            // delevice停止
            for (IDevice<?> device : deviceMap.values()) {
                try {
                    // Devices stop last, after the network side is down, and every device is
                    // attempted even if an earlier one throws.
                    device.stop();
                } catch (Throwable t) {
                    exceptions.add(t);
                }
            }
        }

        if (exceptions.size() > 0) {
            for (Throwable t : exceptions) {
                // Each collected throwable is wrapped and reported on its own.
                notifyException(new NodeRuntimeException(t));
            }
        }

        // イベント配送
        for (IUecsNodeListener listener : getListeners()) {
            listener.nodeStopped(this);
        }

    }

    /**
     * 例外を通知する
     * 
     * @param e ノードで発生した例外
     */
    protected void notifyException(Exception e) {
        // A listener that throws keeps the later listeners from hearing of the exception.
        for (IUecsNodeListener listener : getListeners()) {
            listener.handleNodeException(this, e);
        }
    }

}
