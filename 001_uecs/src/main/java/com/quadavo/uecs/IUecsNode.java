/*
 * Contract for a node, typed by its configuration class. It covers its CCM services, protocol
 * handlers and devices, sending raw packets, an integer status word and action mode, and a
 * setup/start/stop lifecycle. CcmService relies on isActive, getBroadcastAddress, getIpAddress and
 * sendPacket to decide whether to transmit and where. Services are reachable by index as well as
 * by list, so getCcmIndex and getCcmService let callers move between a service and its position.
 */
package com.quadavo.uecs;

import com.quadavo.uecs.device.IDevice;

import java.net.InetAddress;
import java.util.List;

/**
 * UECSノードの動作を表すインタフェース
 */
public interface IUecsNode<T extends NodeConfig>
{
	public abstract void addListener(IUecsNodeListener l);

	public abstract List<IUecsNodeListener> getListeners();

	public abstract boolean removeListener(IUecsNodeListener l);

	public abstract void addCcmService(CcmService s);

	public abstract void clearCcmServices();

	public abstract void addProtocol(IUecsProtocolHandler h);

	public abstract void clearProtocols();

	public abstract int countCcm();

	public abstract InetAddress getBroadcastAddress();

	public abstract int getCcmIndex(CcmService s);

	public abstract CcmService getCcmService(int index);

	public abstract T getConfig();

	public abstract InetAddress getIpAddress();

	public abstract byte[] getMacAddress();

	public abstract String getName();

	public abstract String getUecsID();

	public abstract String getUecsVersion();

	public abstract String getVender();

	public abstract int getStatus();

	public abstract ActionMode getActionMode();

	public abstract void setActionMode(ActionMode actionMode);

	/**
	 * CcmService sends nothing and skips value-change notifications while this returns false.
	 */
	public abstract boolean isActive();

	public abstract List<CcmService> listCcmService();

	public abstract CcmService removeCcmService(int index);

	/**
	 * CCMデバイスの取得。
	 * @param name デバイス名
	 */
	public abstract IDevice<?> getDevice(String name);

	/**
	 * CCMデバイスの登録
	 * @param device CCMデバイス
	 */
	public abstract void addDevice(IDevice<?> device);

	/**
	 * CCMデバイスの消去
	 */
	public abstract void clearDevices();

	/**
	 * 登録されているデバイスの一覧を返す
	 */
	public abstract List<IDevice<?>> listDevices();

	/**
	 * 登録されているデバイスの一覧を返す
	 */
	public abstract <U extends IDevice<?>> List<U> listDevices(Class<U> cls);

	public abstract void removeDevice(IDevice<?> device);

	/**
	 * CcmService calls this with the broadcast address, the port of the DataCcm or SearchCcm, and
	 * its XML bytes.
	 */
	public abstract void sendPacket(InetAddress address, int port, byte[] data);

	public abstract void setStatus(int status);

	public abstract void onStatus(int status);

	public abstract void offStatus(int status);

	public abstract void setup();

	/**
	 * ノードの動作開始
	 */
	public abstract void start();

	/**
	 * ノードの停止・終了
	 */
	public abstract void stop();

}
