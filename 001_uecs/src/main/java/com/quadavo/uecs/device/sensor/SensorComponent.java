/*
 * Builds a CCM description from the component's configuration, wraps it in a CcmService registered
 * on the device's node, and keeps the component value and the service value in step. init must run
 * before setValue or start, because the service field stays null until init creates it. For
 * receiver-side components an inner listener copies received or expired values back into the
 * component. It calls the parent setValue, bypassing this class's override, so incoming values are
 * not pushed back into the service.
 */
package com.quadavo.uecs.device.sensor;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.ICcmServiceListener;
import com.quadavo.uecs.IUecsNode;
import com.quadavo.uecs.UecsConstants;
import com.quadavo.uecs.device.AbstractComponent;
import com.quadavo.uecs.device.ComponentConfig;
import com.quadavo.uecs.device.IDevice;

public abstract class SensorComponent<T extends ComponentConfig> extends AbstractComponent<T> {

	private CcmService ccmService;
	
	public SensorComponent(String id, T config) {
		super(id, config);
	}

	@Override
	public void setValue(Number value) {
		// The service is updated first, then the component's own stored value.
		getCcmService().updateValue(value);
		super.setValue(value);
	}
	
	public CcmService getCcmService() {
		return ccmService;
	}
	
	@Override
	public void init(IDevice<?> device) throws Exception {
		setDevice(device);
		IUecsNode<?> node = getDevice().getNode();
		T config = getConfig();
		
		String name = config.getString("ComponentName");
		String ccmInfoName = config.getString("CcmInfoName", "");
		String ccmNodeType = config.getString("CcmNodeType", "");
		String ccmLevel = config.getString("CcmLevel");
		String unit = config.getString("CcmUnit");
		// Only the first character of CcmSide is used; a missing key gives "R".
		char side = config.getString("CcmSide", "R").charAt(0);
		int ccmRoom = config.getInt("CcmRoom", 0);
		int ccmRegion = config.getInt("CcmRegion", 0);
		int ccmOrder = config.getInt("CcmOrder", 0);
		int ccmPriority = config.getInt("CcmPriority", 0);
		int ccmCast = config.getInt("CcmCast", 0);
		
		// The CCM type is the info name, plus "." and the node type when the node type is
		// non-empty; for example "Temp" with node type "a" gives "Temp.a".
		String ccmId = ccmInfoName;
		if (ccmNodeType != null && ccmNodeType.length() > 0){
			ccmId += "." + ccmNodeType;
		}

		Ccm ccm = new Ccm();
		ccm.setSide(side);
		ccm.setType(new CcmID(ccmId));
		ccm.setUnit(unit);
		ccm.setCast(ccmCast);
		ccm.setRoom(ccmRoom);
		ccm.setRegion(ccmRegion);
		ccm.setOrder(ccmOrder);
		ccm.setPriority(ccmPriority);
		ccm.setLevel(new CcmLevel(ccmLevel));
		
		ccmService = new CcmService(ccm);
		ccmService.setName(name);
		// Only receiver-side services get a listener; sender-side services only publish values set
		// on the component.
		if (side == UecsConstants.RECEIVER) {
			ccmService.addListener(new InnerListener());
		}
		
		node.addCcmService(ccmService);
		// onInit runs after the service is already registered on the node, so subclasses can rely
		// on getCcmService.
		onInit();
	}
	
	@Override
	public void start() throws Exception {
		// Publishes the component's current value before onStart and notifyStarted run.
		getCcmService().updateValue(getValue());
		onStart();
		notifyStarted();
	}
	
	private class InnerListener implements ICcmServiceListener {
		@Override
		public void ccmExpired(CcmService source, Ccm value) {
            // Expiry clears the component value to null through the parent setter, leaving the
            // service itself untouched.
            SensorComponent.super.setValue(null);
		}

		@Override
		public void ccmValueChanged(CcmService source, Ccm value) {
            SensorComponent.super.setValue(value.getNumberValue());
		}

		@Override
		public void ccmReceived(CcmService source, Ccm value) {
		}

		@Override
		public void ccmSent(CcmService source, Ccm value) {
		}
	}

}
