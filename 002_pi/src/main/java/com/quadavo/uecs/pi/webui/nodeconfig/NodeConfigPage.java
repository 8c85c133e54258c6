/*
 * An admin-only Wicket page that shows and edits node settings and controls the host machine. On
 * initialization it copies the stored node config and some live node state into a NodeSetting
 * bean. It binds that bean to a form through a CompoundPropertyModel, so each field id names a
 * bean property. Saving runs onConfigChanged in a database transaction: it builds a NodeConfig
 * from the running config plus the form values, may set the system clock, and then either applies
 * a network change (stop the node, run a script, restart it asynchronously) or stores the config
 * and updates the locale. Other buttons shut down or reboot the OS, restart the node, and upload
 * or download the config as XML, while createModel, onInit and onSave let subclasses hook in.
 */
package com.quadavo.uecs.pi.webui.nodeconfig;

import com.quadavo.uecs.NodeConfig;
import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.UecsPiNodeConfig;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.util.BytesUtils;
import com.quadavo.uecs.pi.util.MessageUtils;
import com.quadavo.uecs.pi.webui.LayoutPage;
import com.quadavo.uecs.pi.webui.LocaleChoice;
import com.quadavo.uecs.pi.webui.TimeZoneChoice;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.Component;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.extensions.markup.html.form.DateTextField;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.RadioChoice;
import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.handler.EmptyRequestHandler;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Instantiation is authorized only for sessions holding the ADMIN role.
 */
@AuthorizeInstantiation("ADMIN")
public class NodeConfigPage extends LayoutPage {
	
	private static final long serialVersionUID = 9036704791217192197L;
	private static final String IP_PATTERN = "^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$";
	private Log logger = LogFactory.getLog(getClass());
	/**
	 * Shared between onInitialize, which fills it, and onConfigChanged, which reads it, so
	 * converted form input reaches the save logic through this one instance.
	 */
	private NodeSetting nodeSettings;
	/**
	 * Both containers are created as fields so the anonymous RadioChoice below can toggle
	 * staticIpForm and the ipReadonly check can hide editIpForm.
	 */
	private final WebMarkupContainer editIpForm = new WebMarkupContainer("editIpForm");
	private final WebMarkupContainer staticIpForm = new WebMarkupContainer("staticIpForm");
	
	@Override
	protected void onInitialize() {
		super.onInitialize();
		
		// Called before any setter so a subclass can supply a NodeSetting subtype that the setters
		// below then fill.
		nodeSettings = createModel();
		UecsPiNode node = WebUIApplication.getNodeInstance();
		NodeConfig conf = DatabaseUtils.loadNodeConfig();
		nodeSettings.setNodeName(conf.getString("NodeName", ""));
		nodeSettings.setNodeType(conf.getString("NodeType", ""));
		// The address comes from the running node, while mask, gateway and DNS come from the
		// stored config.
		nodeSettings.setIpAddress(node.getIpAddress().getHostAddress());
		nodeSettings.setPassword(conf.getString("AdminPassword", ""));
		// The date starts at now with the change flag off, so the clock is only set when the user
		// ticks the box.
		nodeSettings.setCurrentDate(new Date());
		nodeSettings.setIsChangeCurrentDate(false);
		nodeSettings.setIpType(conf.getString("IpType", ""));
		nodeSettings.setIpMask(conf.getString("IpMask", ""));
		nodeSettings.setGateway(conf.getString("IpGateway", ""));
		nodeSettings.setDnsServer(conf.getString("DnsServer", ""));
		nodeSettings.setRoom(conf.getInt("Room", 0));
		nodeSettings.setRegion(conf.getInt("Region", 0));
		nodeSettings.setOrder(conf.getInt("Order", 0));
		nodeSettings.setPriority(conf.getInt("Priority", 0));
		nodeSettings.setIsRcvDateTime(conf.getBoolean("ReceiveDatetime", false));
		nodeSettings.setIsSndDateTime(conf.getBoolean("SendDatetime", false));
		// Falls back to the JVM default as a language tag, e.g. "en-US", so it can match the tags
		// LocaleChoice offers.
		nodeSettings.setLocale(conf.getString("Locale", Locale.getDefault().toLanguageTag()));
		nodeSettings.setTimeZone(conf.getString("TimeZone", TimeZone.getDefault().getID()));
		
		Form<NodeSetting> form = new Form<NodeSetting>("form");
		
		// add validation
		IModel<NodeSetting> model = new CompoundPropertyModel<NodeSetting>(nodeSettings);
		form.setDefaultModel(model);
		
		form.add(new RequiredTextField<String>("nodeName").add(new StringValidator(1, 50)));
		form.add(new RequiredTextField<String>("nodeType").add(new StringValidator(1, 3)));
		// Integer fields convert the text first; non-numeric input fails conversion before the
		// range check. Ranges: room and region 0 to 127, order 0 to 3000, priority 0 to 29.
		form.add(new RequiredTextField<Integer>("room", Integer.class).add(new RangeValidator<Integer>(0, 127)));
		form.add(new RequiredTextField<Integer>("region", Integer.class).add(
				new RangeValidator<Integer>(0, 127)));
		form.add(new RequiredTextField<Integer>("order", Integer.class).add(
				new RangeValidator<Integer>(0, 3000)));
		form.add(new RequiredTextField<Integer>("priority", Integer.class).add(
				new RangeValidator<Integer>(0, 29)));
		// Uses the same pattern that changeCurrentDate later uses to format the value passed to
		// the date script.
		form.add(new DateTextField("currentDate", "yyyy-MM-dd HH:mm:ss"));
		// Not required, so an empty entry skips the length check, and onConfigChanged then keeps
		// the stored password.
		form.add(new PasswordTextField("password").setRequired(false).add(new StringValidator(1, 50)));
		String mac = "";
		if (node.getMacAddress() != null) {
			// The MAC is shown as hex bytes joined by hyphens; the label stays empty when the node
			// reports no MAC.
			mac = BytesUtils.toHexString(node.getMacAddress(), "-");
		}
		form.add(new Label("macAddress", mac));
		form.add(new Label("firmwareVersion", conf.getString("FirmwareVersion", "")));
		form.add(new CheckBox("isChangeCurrentDate"));
		form.add(new CheckBox("isRcvDateTime"));
		form.add(new CheckBox("isSndDateTime"));
		
		// Address and mask are required and gateway and DNS are optional. While this container is
		// hidden, Wicket does not process these fields, so a DHCP selection is not blocked by
		// them.
		staticIpForm.add(new RequiredTextField<String>("ipAddress").add(new PatternValidator(IP_PATTERN)));
		staticIpForm.add(new RequiredTextField<String>("ipMask").add(new PatternValidator(IP_PATTERN)));
		staticIpForm.add(new TextField<String>("gateway").add(new PatternValidator(IP_PATTERN)));
		staticIpForm.add(new TextField<String>("dnsServer").add(new PatternValidator(IP_PATTERN)));
		// Any stored IpType other than "static" starts with the static fields hidden.
		if ("static".equals(conf.getString("IpType", ""))) {
			staticIpForm.setVisible(true);
		} else {
			staticIpForm.setVisible(false);
		}
		
		editIpForm.add(staticIpForm);
		List<String> ipTypes = Arrays.asList("dhcp", "static");
		// Selection notifications make each change round-trip to the server so onSelectionChanged
		// can toggle the static fields. Localized display values look up labels for "dhcp" and
		// "static" as resource keys.
		editIpForm.add(new RadioChoice<String>("ipType", ipTypes) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean localizeDisplayValues() {
				return true;
			};
			
			@Override
			protected boolean wantOnSelectionChangedNotifications() {
				return true;
			};
			
			@Override
			protected void onSelectionChanged(Object val) {
				// Any value other than "dhcp" shows the static fields.
				if ("dhcp".equals(val)) {
					staticIpForm.setVisible(false);
				} else {
					staticIpForm.setVisible(true);
				}
			};
		});
		
		form.add(editIpForm);
		
		String ipReadonly = WebUIApplication.get().getInitParameter("ipReadonly");
		// The init parameter matches "true" in any case; hiding the block stops the IP type and
		// address fields from being submitted, so nodeSettings keeps the values loaded above.
		if (ipReadonly != null && ipReadonly.equalsIgnoreCase("true")) {
			editIpForm.setVisible(false);
		} else {
			editIpForm.setVisible(true);
		}
		
		// Locale and TimeZone supports
		form.add(new LocaleChoice("locale"));
		form.add(new TimeZoneChoice("timeZone"));
		
		form.add(new Button("saveButton") {

				private static final long serialVersionUID = 1L;
				
				@Override
				public void onSubmit() {
					try {
						// Any Throwable from the save is turned into a generic error message and
						// logged; partial effects such as a stopped node are not undone here.
						onConfigChanged();
					} catch (Throwable e) {
						error(MessageUtils.getMessage("message.error"));
						logger.error("restart error.", e);
					}
					
				}
		});
		
		form.add(new Button("shutdownButton") {

			private static final long serialVersionUID = 1L;
			
			@Override
			public void onSubmit() {
				try {
					// The success message means only that the command was started; shutdownOS
					// stops the node before issuing it.
					shutdownOS();
					success(MessageUtils.getMessage("message.osShutdown"));
				} catch (Throwable e) {
					error(MessageUtils.getMessage("message.error"));
					logger.error("OS shutdown error.", e);
				}
				
			}
		});
		
		form.add(new Button("rebootButton") {

			private static final long serialVersionUID = 1L;
			
			@Override
			public void onSubmit() {
				try {
					rebootOS();
					success(MessageUtils.getMessage("message.osReboot"));
				} catch (Throwable e) {
					error(MessageUtils.getMessage("message.error"));
					logger.error("OS reboot error.", e);
				}
				
			}
		});
		
		form.add(new Button("restartButton") {

			private static final long serialVersionUID = 1L;
			
			@Override
			public void onSubmit() {
				try {
					// Restarts only the node software, leaving the OS running.
					UecsPiNode node = WebUIApplication.getNodeInstance();
					node.restart();
					success(MessageUtils.getMessage("message.nodeRestarted"));
				} catch (Throwable e) {
					error(MessageUtils.getMessage("message.error"));
					logger.error("OS reboot error.", e);
				}
				
			}
		});
		
		add(form);
		
		// configuration file upload/download
		FileUploadField uploadField = new FileUploadField("uploadFile");
		
		// A separate form, so upload and download submit without validating the settings form.
		Form<Void> uploadForm = new Form<Void>("configFileForm");
		uploadForm.add(uploadField);
		
		uploadForm.add(new Button("uploadButton") {

				private static final long serialVersionUID = 1L;
				
				@Override
				public void onSubmit() {
					try {
						// With no file chosen the button does nothing and shows no message.
						if (uploadField.getFileUpload() != null) {
							final UecsPiNode node = WebUIApplication.getNodeInstance();
							// After the XML is read, each key listed by getFixKeys is written
							// again with the value from the running node config, all in one
							// transaction.
							DatabaseManager.callInTransaction(new Callable<Void>() {
								@Override
								public Void call() throws Exception {
									// read config xml
									InputStream input = uploadField.getFileUpload().getInputStream();
									DatabaseUtils.readConfigXml(input);
									// update internal configuration
									UecsPiNodeConfig conf = node.getConfig();
									for (String key : conf.getFixKeys()) {
										DatabaseUtils.saveNodeConfig(key, conf.getString(key));
									}
									return null;
								}
							});
							// Runs only after the transaction returns normally; any exception
							// skips the restart and shows the error message.
							node.restart();
							success(MessageUtils.getMessage("message.saved"));
						}
					} catch (Exception e) {
						error(MessageUtils.getMessage("message.error"));
						logger.error("upload error.", e);
					}
					
				}
		});
		
		uploadForm.add(new Button("downloadButton") {

			private static final long serialVersionUID = 1L;
			
			@Override
			public void onSubmit() {
				OutputStream out = null;
				try {
					
					HttpServletResponse httpRes = (HttpServletResponse) getResponse()
							.getContainerResponse();
					// Headers are set before the output stream is obtained so the browser saves
					// the body as node-config.xml.
					httpRes.setContentType("text/xml");
					httpRes.setHeader("Content-Disposition", "attachment; filename=node-config.xml");
					out = httpRes.getOutputStream();
					DatabaseUtils.writeConfigXml(out);
					out.flush();
					out.close();
					// 書き終えた応答にページを描画しない
					getRequestCycle().scheduleRequestHandlerAfterCurrent(new EmptyRequestHandler());
					
				} catch (Exception e) {
					error(MessageUtils.getMessage("message.error"));
					logger.error("download error.", e);
				}
				
			}
		});
		
		add(uploadForm);
		onInit(form);
	}
	
	/**
	 * Runs every step in one database transaction; an exception rolls back stored config, though
	 * external scripts already started keep their effect.
	 */
	protected void onConfigChanged() throws Exception {
		
		DatabaseManager.callInTransaction(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// Step1 : Save NodeConfig
				NodeConfig saveConf = new NodeConfig();
				// Starts from a copy of the running config so keys not on this form keep their
				// current values.
				saveConf.putAll(WebUIApplication.getNodeInstance().getConfig());
				
				saveConf.setString("NodeName", nodeSettings.getNodeName().trim());
				saveConf.setString("NodeType", nodeSettings.getNodeType().trim());
				saveConf.setString("IpType", nodeSettings.getIpType());
				// A null or empty password leaves AdminPassword as copied from the running config.
				if (nodeSettings.getPassword() != null && nodeSettings.getPassword().length() > 0) {
					saveConf.setString("AdminPassword", nodeSettings.getPassword());
				}
				
				saveConf.setInt("Room", nodeSettings.getRoom());
				saveConf.setInt("Region", nodeSettings.getRegion());
				saveConf.setInt("Order", nodeSettings.getOrder());
				saveConf.setInt("Priority", nodeSettings.getPriority());
				saveConf.setBoolean("ReceiveDatetime", nodeSettings.getIsRcvDateTime());
				saveConf.setBoolean("SendDatetime", nodeSettings.getIsSndDateTime());
				saveConf.setString("Locale", nodeSettings.getLocale());
				saveConf.setString("TimeZone", nodeSettings.getTimeZone());
				
				// Step2 : Change Date
				if (nodeSettings.getIsChangeCurrentDate() && nodeSettings.getCurrentDate() != null) {
					changeCurrentDate(nodeSettings.getCurrentDate());
				}
				
				// Step3 : Change IpAddress and restart node
				UecsPiNode node = WebUIApplication.getNodeInstance();
				String oldIpAddress = node.getIpAddress().toString().replace("/", "");
				String oldSubnetMask = node.getConfig().getString("IpMask", "");
				String oldGateway = node.getConfig().getString("IpGateway", "");
				String oldIpType = node.getConfig().getString("IpType", "");
				String oldDnsServer = node.getConfig().getString("DnsServer", "");
				String newIpType = nodeSettings.getIpType(); 
				String newIpAddress = nodeSettings.getIpAddress();
				String newSubnetMask = nodeSettings.getIpMask();
				String newGateway = nodeSettings.getGateway();
				String newDnsServer = nodeSettings.getDnsServer();
				
				// Called before every branch that stores saveConf, so entries a subclass adds here
				// are saved on each path.
				onSave(nodeSettings, saveConf);
				
				// Three outcomes: static to DHCP switches the network; DHCP kept as DHCP falls
				// through to a plain save; static with a changed setting, or coming from DHCP,
				// applies a static address.
				if (newIpType.equals("dhcp")) {
					if (oldIpType.equals("static")) {
						// change ip to dhcp
						DatabaseUtils.saveNodeConfig(saveConf);
						WebUIApplication.getNodeInstance().stop();
						changeIpAddressToDhcp();
						// The node is stopped before the script so it restarts on the new network;
						// this path passes 10000 and the static path 5000.
						WebUIApplication.getNodeInstance().restartAsync(10000);
						success(MessageUtils.getMessage("message.ipChanged"));
						return null;
					}
				} else {
					// Null gateway and DNS become empty strings so the comparisons below cannot
					// throw and the script gets an empty argument.
					if (newDnsServer == null) {
						newDnsServer = "";
					}
					
					if (newGateway == null) {
						newGateway = "";
					}
					
					if (oldIpType.equals("dhcp") 
						|| !oldIpAddress.equals(newIpAddress)
						|| !oldSubnetMask.equals(newSubnetMask)
						|| !oldGateway.equals(newGateway)
						|| !oldDnsServer.equals(newDnsServer)) {
						
						// IpAddress changed
						// Mask, gateway and DNS are only written when a static address is applied;
						// the dhcp path keeps the previously stored values.
						saveConf.setString("IpMask", newSubnetMask);
						saveConf.setString("IpGateway", newGateway);
						saveConf.setString("DnsServer", newDnsServer);
						
						DatabaseUtils.saveNodeConfig(saveConf);
						WebUIApplication.getNodeInstance().stop();
						changeIpAddress(newIpAddress, newSubnetMask, newGateway, newDnsServer);
						WebUIApplication.getNodeInstance().restartAsync(5000);
						success(MessageUtils.getMessage("message.ipChanged"));
						return null;
					}
				}
				
				// The plain save stores the config and flags the node as editing config, without
				// restarting it.
				DatabaseUtils.saveNodeConfig(saveConf);
				WebUIApplication.getNodeInstance().setConfigEditing(true);
				WebUIApplication webApp = (WebUIApplication) getApplication();
				// The locale is updated only when the tag differs, e.g. stored "en-US" and chosen
				// "ja"; the app default and the current session both switch.
				if (!webApp.getDefaultLocale().toLanguageTag().equals(nodeSettings.getLocale())) {
					webApp.setDefaultLocale(Locale.forLanguageTag(nodeSettings.getLocale()));
					getSession().setLocale(webApp.getDefaultLocale());
				}
				
				success(MessageUtils.getMessage("message.saved"));
				return null;
			}
		});
	}
	
	/**
	 * Create settings object for model.
	 * This method is intended for override.
	 * @return settings
	 */
	protected NodeSetting createModel() {
		// Defaults to a plain NodeSetting; the returned object becomes the form's model object.
		return new NodeSetting();
	}
	
	/**
	 * Initialize form.
	 * This method is intended for override.
	 * @param form
	 */
	protected void onInit(Form<NodeSetting> form) {
	
	}
	
	/**
	 * On config save.
	 * This method is intended for override.
	 * @param source
	 * @param saveConf
	 */
	protected void onSave(NodeSetting source, NodeConfig saveConf) {
	
	}
	
	/**
	 * Runtime.exec starts the script and returns without waiting for it to finish.
	 */
	private void changeIpAddress(String newIpAddress, String newSubnetMask, String newGateway, String dns) throws IOException {
		// The array form keeps each value in its place, an empty gateway or DNS as an empty argument.
		Runtime rt = Runtime.getRuntime();
		rt.exec(new String[] {"sh", "/opt/scripts/change_ip_static.sh", newIpAddress, newSubnetMask, newGateway, dns});
	}
	
	private void changeIpAddressToDhcp() throws IOException {
		// The single-string form of exec splits on whitespace into the shell and the script path.
		String cmd = "sh /opt/scripts/change_ip_dhcp.sh";
		Runtime rt = Runtime.getRuntime();
		rt.exec(cmd);
	}
	
	private void changeCurrentDate(Date date) throws Exception {
		Runtime rt = Runtime.getRuntime();
		// SimpleDateFormat formats in the JVM default time zone, so the script gets wall-clock
		// time in that zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		rt.exec(new String[] {"sh", "/opt/scripts/change_current_date.sh", sdf.format(date)});
	}
	
	/**
	 * If stopping the node throws, the shutdown command is never issued.
	 */
	private void shutdownOS() throws Exception {
		WebUIApplication.getNodeInstance().stop();
		String cmd = "/sbin/shutdown -h now";
		Runtime rt = Runtime.getRuntime();
		rt.exec(cmd);
	}
	
	/**
	 * As with shutdown, the node is stopped first and the reboot command runs only if that
	 * succeeds.
	 */
	private void rebootOS() throws Exception {
		WebUIApplication.getNodeInstance().stop();
		String cmd = "/sbin/reboot";
		Runtime rt = Runtime.getRuntime();
		rt.exec(cmd);
	}
}
