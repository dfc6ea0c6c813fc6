package org.zenmeno.frame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

import lombok.RequiredArgsConstructor;

/**
 * Paints a button as a flat rounded rectangle whose fill follows the mouse: normal, hovered or pressed.
 */
@RequiredArgsConstructor
public class ModernButtonUI extends BasicButtonUI {

    private final Color normal;
    private final Color hover;
    private final Color pressed;
    private final Color text;
    private final int arc;

    @Override
    public void installUI(JComponent component) {
        super.installUI(component);
        AbstractButton button = (AbstractButton) component;
        // The rounded fill replaces the look and feel's own border, focus ring and background.
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setForeground(text);
        // Hover is read from the model, which only tracks it while rollover is on.
        button.setRolloverEnabled(true);
    }

    @Override
    public void paint(Graphics graphics, JComponent component) {
        ButtonModel model = ((AbstractButton) component).getModel();
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(model.isPressed() ? pressed : model.isRollover() ? hover : normal);
        g.fillRoundRect(0, 0, component.getWidth(), component.getHeight(), arc, arc);
        g.dispose();
        super.paint(graphics, component);
    }
}
