package zalbefen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

/**
 * Wind direction image.
 * 
 */
public class WindImage extends JPanel
{
    /** Semi-transparent overlay color for mean vectors. */
    private static final Color CLEAR_BLUE = new Color(0, 0, 128, 16);

    /** Semi-transparent overlay color for peak observations. */
    private static final Color CLEAR_RED = new Color(255, 0, 0, 128);

    /** Logarithmic scale for wind rose rings. */
    private static final double LOG_SCALE = 180 / Math.log10(201);

    /** Wind speed rings. */
    private static final int[] WIND_SCALE = {
            (int) Math.round(LOG_SCALE * Math.log10(2)),
            (int) Math.round(LOG_SCALE * Math.log10(3)),
            (int) Math.round(LOG_SCALE * Math.log10(4)),
            (int) Math.round(LOG_SCALE * Math.log10(6)),
            (int) Math.round(LOG_SCALE * Math.log10(11)),
            (int) Math.round(LOG_SCALE * Math.log10(21)),
            (int) Math.round(LOG_SCALE * Math.log10(31)),
            (int) Math.round(LOG_SCALE * Math.log10(51)),
            (int) Math.round(LOG_SCALE * Math.log10(101)),
            (int) Math.round(LOG_SCALE * Math.log10(201)),
    };

    /** Wind speed ring labels. */
    private static final String[] WIND_LABELS = {
            "1", "2", "3", "5", "10", "20", "30", "50", "100", "200",
    };

    /** Length of the wind direction indicator. */
    private static final int OUTER_DIR = 185;

    /** Inner radius of major direction index. */
    private static final int INNER_10 = 175;

    /** Outer radius of major direction index. */
    private static final int OUTER_10 = OUTER_DIR;

    /** Inner radius of minor direction index. */
    private static final int INNER_5 = INNER_10 + 3;

    /** Outer radius of minor direction index. */
    private static final int OUTER_5 = OUTER_DIR - 3;

    /** Tick marks to be drawn along the wind direction axes. */
    private static final WindTick[] WIND_TICKS = {
            new WindTick(INNER_10, OUTER_10, 2, 0), // N
            new WindTick(INNER_10, OUTER_10, 1, 10),
            new WindTick(INNER_10, OUTER_10, 1, 20),
            new WindTick(INNER_10, OUTER_10, 1, 30),
            new WindTick(INNER_10, OUTER_10, 1, 40),
            new WindTick(INNER_10, OUTER_10, 1, 50),
            new WindTick(INNER_10, OUTER_10, 1, 60),
            new WindTick(INNER_10, OUTER_10, 1, 70),
            new WindTick(INNER_10, OUTER_10, 1, 80),
            new WindTick(INNER_10, OUTER_10, 2, 90), // E
            new WindTick(INNER_10, OUTER_10, 1, 100),
            new WindTick(INNER_10, OUTER_10, 1, 110),
            new WindTick(INNER_10, OUTER_10, 1, 120),
            new WindTick(INNER_10, OUTER_10, 1, 130),
            new WindTick(INNER_10, OUTER_10, 1, 140),
            new WindTick(INNER_10, OUTER_10, 1, 150),
            new WindTick(INNER_10, OUTER_10, 1, 160),
            new WindTick(INNER_10, OUTER_10, 1, 170),
            new WindTick(INNER_10, OUTER_10, 2, 180), // S
            new WindTick(INNER_10, OUTER_10, 1, 190),
            new WindTick(INNER_10, OUTER_10, 1, 200),
            new WindTick(INNER_10, OUTER_10, 1, 210),
            new WindTick(INNER_10, OUTER_10, 1, 220),
            new WindTick(INNER_10, OUTER_10, 1, 230),
            new WindTick(INNER_10, OUTER_10, 1, 240),
            new WindTick(INNER_10, OUTER_10, 1, 250),
            new WindTick(INNER_10, OUTER_10, 1, 260),
            new WindTick(INNER_10, OUTER_10, 2, 270), // W
            new WindTick(INNER_10, OUTER_10, 1, 280),
            new WindTick(INNER_10, OUTER_10, 1, 290),
            new WindTick(INNER_10, OUTER_10, 1, 300),
            new WindTick(INNER_10, OUTER_10, 1, 310),
            new WindTick(INNER_10, OUTER_10, 1, 320),
            new WindTick(INNER_10, OUTER_10, 1, 330),
            new WindTick(INNER_10, OUTER_10, 1, 340),
            new WindTick(INNER_10, OUTER_10, 1, 350),
            new WindTick(INNER_5, OUTER_5, 1, 5),
            new WindTick(INNER_5, OUTER_5, 1, 15),
            new WindTick(INNER_5, OUTER_5, 1, 25),
            new WindTick(INNER_5, OUTER_5, 1, 35),
            new WindTick(INNER_5, OUTER_5, 2, 45),
            new WindTick(INNER_5, OUTER_5, 1, 55),
            new WindTick(INNER_5, OUTER_5, 1, 65),
            new WindTick(INNER_5, OUTER_5, 1, 75),
            new WindTick(INNER_5, OUTER_5, 1, 85),
            new WindTick(INNER_5, OUTER_5, 1, 95),
            new WindTick(INNER_5, OUTER_5, 1, 105),
            new WindTick(INNER_5, OUTER_5, 1, 115),
            new WindTick(INNER_5, OUTER_5, 1, 125),
            new WindTick(INNER_5, OUTER_5, 2, 135),
            new WindTick(INNER_5, OUTER_5, 1, 145),
            new WindTick(INNER_5, OUTER_5, 1, 155),
            new WindTick(INNER_5, OUTER_5, 1, 165),
            new WindTick(INNER_5, OUTER_5, 1, 175),
            new WindTick(INNER_5, OUTER_5, 1, 185),
            new WindTick(INNER_5, OUTER_5, 1, 195),
            new WindTick(INNER_5, OUTER_5, 1, 205),
            new WindTick(INNER_5, OUTER_5, 1, 215),
            new WindTick(INNER_5, OUTER_5, 2, 225),
            new WindTick(INNER_5, OUTER_5, 1, 235),
            new WindTick(INNER_5, OUTER_5, 1, 245),
            new WindTick(INNER_5, OUTER_5, 1, 255),
            new WindTick(INNER_5, OUTER_5, 1, 265),
            new WindTick(INNER_5, OUTER_5, 1, 275),
            new WindTick(INNER_5, OUTER_5, 1, 285),
            new WindTick(INNER_5, OUTER_5, 1, 295),
            new WindTick(INNER_5, OUTER_5, 1, 305),
            new WindTick(INNER_5, OUTER_5, 2, 315),
            new WindTick(INNER_5, OUTER_5, 1, 325),
            new WindTick(INNER_5, OUTER_5, 1, 335),
            new WindTick(INNER_5, OUTER_5, 1, 345),
            new WindTick(INNER_5, OUTER_5, 1, 355),
    };

    /** Current wind value. */
    private WindVector windVector = new WindVector(0, 0, 0, 0);

    /** Historic record of wind values. */
    private final List<WindVector> windVectors = Collections.synchronizedList(new ArrayList<WindVector>());

    /** Maximum number of wind vector observations to retain. */
    private long maxWindVectors = 0;

    /** Every n-th observation is added to the history. */
    private long vectorInterval = 1;

    /** Real time vector count. */
    private int vectorCount = 0;

    /** Buffered image reference. */
    private Image image = null;

    /** Mean wind speed. */
    private double average = 0;

    /** Current wind speed. */
    private double current = 0;

    /** Peak wind speed. */
    private double peak = 0;

    /** Average wind direction (degrees). */
    private double avgDir = 0;

    /*
     * (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        // The buffer is created at the first paint, and again when the component's size changes,
        // with the size at that moment. Only the reticule is drawn until the next setValue call.
        if (image == null || image.getWidth(null) != getWidth() || image.getHeight(null) != getHeight()) {
            image = createImage(getWidth(), getHeight());
            renderReticule(prepareGraphics2D());
        }
        if (image != null)
            g.drawImage(image, 0, 0, this);
    }

    /**
     * Configure wind image history.
     * 
     * @param interval history recording interval (default 1)
     * @param retain number of wind vector observations to retain (default 0)
     */
    protected void configVectorHistory(long interval, long retain)
    {
        // Checked after each add. With retain 0, every recorded vector is removed at once, so no
        // history is drawn.
        maxWindVectors = retain;
        // Used as a divisor in setValue, so it must not be 0. A value of 1 records every
        // observation.
        vectorInterval = interval;
    }

    /**
     * Set wind speed data.
     * 
     * @param average mean wind speed
     * @param current current wind speed
     * @param peak peak wind speed
     */
    protected void setValue(double average, double current, double peak)
    {
        this.average = average;
        this.current = current;
        this.peak = peak;
        // Each call counts as one observation toward vectorInterval, whether it updates speeds or
        // direction.
        setValue(average, current, peak, avgDir);
    }

    /**
     * Set wind direction data.
     * 
     * @param direction Average wind direction (degrees)
     */
    protected void setValue(double direction)
    {
        avgDir = direction;
        setValue(average, current, peak, avgDir);
    }

    /**
     * Set wind data.
     * 
     * @param average Average wind speed
     * @param current Current wind speed
     * @param peak Peak wind speed
     * @param direction Average wind direction (degrees)
     */
    protected void setValue(double average, double current, double peak, double direction)
    {
        // A new object replaces the field instead of changing it. The copy taken in
        // renderWindVector therefore keeps all coordinates of one observation.
        windVector = new WindVector(average, current, peak, direction);
        // With interval 3, calls 3, 6, 9 and so on are recorded. The other calls only update the
        // current vector.
        if (++vectorCount % vectorInterval == 0) {
            windVectors.add(windVector);
            // Drops the oldest entry, so once full the list holds retain vectors.
            if (windVectors.size() > maxWindVectors)
                windVectors.remove(0);
        }
        renderImage();
    }

    /**
     * Render the wind image offscreen.
     */
    private void renderImage()
    {
        // Before the first paint there is no buffer. The observation is still recorded in the
        // history.
        if (image != null) {
            Graphics2D gr = prepareGraphics2D();
            renderWindVector(gr);
            // prepareGraphics2D() has already cleared the buffer. The reticule is drawn after the
            // vectors so the rings and ticks stay visible on top.
            renderReticule(gr);
            gr.dispose();
            repaint();
        }
    }

    /**
     * Prepare the graphics context for drawing.
     * 
     * @return Graphics context prepared for drawing.
     */
    private Graphics2D prepareGraphics2D()
    {
        Graphics2D gr = (Graphics2D) image.getGraphics();
        gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gr.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        gr.setColor(SystemColor.controlHighlight);
        // Fills the whole component area with the background, erasing the previous frame, so every
        // render redraws from scratch.
        gr.fillRect(0, 0, getWidth(), getHeight());
        return gr;
    }

    /**
     * Render the wind image.
     * 
     * @param gr Graphics context prepared for drawing.
     */
    private void renderWindVector(Graphics2D gr)
    {
        // Snapshot taken while the synchronized list is locked, so the loop cannot clash with
        // setValue adding or removing entries.
        WindVector[] vectors = windVectors.toArray(new WindVector[windVectors.size()]);
        // Read once so both lines below come from the same observation, even if setValue replaces
        // the field meanwhile.
        WindVector vector = this.windVector;
        int xOrigin = getWidth() / 2;
        int yOrigin = getHeight() / 2;
        gr.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (WindVector wv : vectors) {
            int xPeak = xOrigin + wv.xPeak;
            int yPeak = yOrigin + wv.yPeak;
            // The very low alpha (16 of 255) makes overlapping history lines build up, so frequent
            // directions and speeds appear darker.
            gr.setColor(CLEAR_BLUE);
            gr.drawLine(xOrigin, yOrigin, xOrigin + wv.xAverage, yOrigin + wv.yAverage);
            gr.setColor(CLEAR_RED);
            // A zero-length line with round caps draws a single dot at the peak position.
            gr.drawLine(xPeak, yPeak, xPeak, yPeak);
        }
        gr.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        gr.setColor(Color.WHITE);
        // The white line always has length OUTER_DIR and shows direction only. The red
        // current-speed line is drawn over it.
        gr.drawLine(xOrigin, yOrigin, xOrigin + vector.xDir, yOrigin + vector.yDir);
        gr.setColor(Color.RED);
        gr.drawLine(xOrigin, yOrigin, xOrigin + vector.xCurrent, yOrigin + vector.yCurrent);
    }

    /**
     * Render the wind direction reticule.
     * 
     * @param gr Graphics context prepared for drawing.
     */
    private void renderReticule(Graphics2D gr)
    {
        FontMetrics metrics = gr.getFontMetrics();
        int xOrigin = getWidth() / 2;
        int yOrigin = getHeight() / 2;
        // Labels sit just above the bottom of each ring, on the south axis, lifted by half the
        // font descent.
        int baseline = metrics.getDescent() / 2;
        gr.setColor(SystemColor.GRAY);
        for (WindTick wt : WIND_TICKS) {
            // Ticks at the cardinal points and at 45, 135, 225 and 315 degrees use width 2.
            gr.setStroke(wt.stroke);
            gr.drawLine(xOrigin + wt.x1, yOrigin + wt.y1, xOrigin + wt.x2, yOrigin + wt.y2);
        }
        gr.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int radius : WIND_SCALE) {
            gr.drawOval(xOrigin - radius, yOrigin - radius, 2 * radius, 2 * radius);
        }
        gr.setColor(SystemColor.controlText);
        // WIND_LABELS and WIND_SCALE are matched by index and must keep the same length.
        for (int index = 0; index < WIND_SCALE.length; index++) {
            int radius = WIND_SCALE[index];
            String label = WIND_LABELS[index];
            gr.drawString(label, xOrigin - metrics.stringWidth(label) / 2, yOrigin + radius
                    - baseline);
        }
        // Compass letters stay inside the component edges. N's baseline is one ascent below the
        // top and S sits one descent above the bottom. W and E are one pixel from the sides,
        // vertically centred on the origin.
        gr.drawString("N", xOrigin - metrics.charWidth('N') / 2, metrics.getAscent());
        gr.drawString("S", xOrigin - metrics.charWidth('S') / 2, getHeight()
                - metrics.getDescent());
        gr.drawString("W", 1, yOrigin + metrics.getAscent() / 2);
        gr.drawString("E", getWidth() - metrics.charWidth('E') - 1, yOrigin + metrics.getAscent()
                / 2);
    }

    // ***********************************************************************************************

    /**
     * Class for recording wind vector information.
     */
    private class WindVector
    {
        /**
         * Pixel offsets from the centre of the component, in screen coordinates where y grows
         * downward.
         */
        private int xAverage = 0;
        private int yAverage = 0;
        private int xCurrent = 0;
        private int yCurrent = 0;
        private int xPeak = 0;
        private int yPeak = 0;
        private int xDir = 0;
        private int yDir = 0;

        /**
         * Create a wind vector record with the supplied values.
         * 
         * @param average Average wind speed
         * @param current Current wind speed
         * @param peak Peak wind speed
         * @param direction Average wind direction (degrees).
         */
        private WindVector(double average, double current, double peak, double direction)
        {
            // Shifts compass bearings to screen angles. Bearing 0 (north) becomes -90, giving cos
            // 0 and sin -1, straight up; 90 (east) becomes 0, to the right. Bearings therefore
            // turn clockwise.
            double dir = direction - 90;
            double cos = Math.cos(Math.toRadians(dir));
            double sin = Math.sin(Math.toRadians(dir));
            // Radius is LOG_SCALE * log10(speed + 1), the same mapping as the rings. Speed 0 gives
            // 0, speed 10 gives about 78.15 * 1.041 = 81 pixels, and speed 200 reaches the outer
            // ring at 180. Faster speeds extend beyond it.
            xAverage = (int) Math.round(LOG_SCALE * Math.log10(average + 1) * cos);
            yAverage = (int) Math.round(LOG_SCALE * Math.log10(average + 1) * sin);
            xCurrent = (int) Math.round(LOG_SCALE * Math.log10(current + 1) * cos);
            yCurrent = (int) Math.round(LOG_SCALE * Math.log10(current + 1) * sin);
            xPeak = (int) Math.round(LOG_SCALE * Math.log10(peak + 1) * cos);
            yPeak = (int) Math.round(LOG_SCALE * Math.log10(peak + 1) * sin);
            // Fixed length that reaches the outer end of the major tick marks.
            xDir = (int) Math.round(OUTER_DIR * cos);
            yDir = (int) Math.round(OUTER_DIR * sin);
        }
    }

    // ***********************************************************************************************

    /**
     * Class to draw wind direction tick marks.
     */
    private static class WindTick
    {
        private int x1 = 0;
        private int x2 = 0;
        private int y1 = 0;
        private int y2 = 0;
        private Stroke stroke = null;

        /**
         * Create and configure a tick mark record.
         * 
         * @param inner Inner tick mark radius.
         * @param outer Outer tick mark radius.
         * @param weight Tick mark stroke width.
         * @param direction Direction of tick mark.
         */
        private WindTick(int inner, int outer, int weight, double direction)
        {
            // Same bearing-to-screen conversion as WindVector, so ticks line up with the vectors.
            double dir = direction - 90;
            double cos = Math.cos(Math.toRadians(dir));
            double sin = Math.sin(Math.toRadians(dir));
            x1 = (int) Math.round(inner * cos);
            y1 = (int) Math.round(inner * sin);
            x2 = (int) Math.round(outer * cos);
            y2 = (int) Math.round(outer * sin);
            // Built once per tick and reused on every reticule render.
            stroke = new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }
    }
}
