/*
 * A panel that adds no children; render-body-only makes it emit only its markup body.
 */
package com.quadavo.uecs.pi.webui.top;

import org.apache.wicket.markup.html.panel.Panel;

public class ControllersPanel extends Panel {

  private static final long serialVersionUID = -3708813079941308934L;

  public ControllersPanel(String id) {
    super(id);
    setRenderBodyOnly(true);
  }

}
