/*
 * Controller base for GPIO that meets the controller lifecycle and CCM callbacks with empty
 * bodies, so init, start and stop do nothing, and received, sent, expired or changed CCMs are
 * ignored.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.pi.device.PiControllerBase;

public class GpioControllerBase<T extends GpioControllerConfig> extends PiControllerBase<T>
{
	public GpioControllerBase(String id, T config){
		super(id, config);
	}

	@Override
	protected void onInit() throws Exception{
	}

	@Override
	protected void onStart() throws Exception{
	}

	@Override
	public void ccmReceived(CcmService service, Ccm ccm) {
	}

	@Override
	public void ccmSent(CcmService service, Ccm ccm) {
	}

	@Override
	public void ccmExpired(CcmService service, Ccm ccm) {
	}

	@Override
	public void ccmValueChanged(CcmService service, Ccm ccm) {
	}

	@Override
	protected void onStop() throws Exception{
	}
}
