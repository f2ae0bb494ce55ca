package zalbefen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;

/**
 * Application splash window.
 * 
 */
public class Splash extends JFrame
{
    /**
     * Upper bound in milliseconds for each single wait in main; the loop rechecks the clock after
     * every wake-up, whether it comes from paint's notify or from this timeout.
     */
    private static final long DISPLAY_LIMIT = 250;

    private static Splash instance = null;

    private JPanel borderPanel;
    private JLabel image;
    private JPanel textPanel;
    private JLabel title;
    private JTextPane javaVersion;
    private JTextPane copyright;

    /**
     * Application main() method.
     * 
     * @param args command line arguments passed from OS/JVM
     * @throws Exception if the application could not be started
     */
    public static void main(String[] args)
            throws Exception
    {
        try {
            // invokeAndWait returns only after the constructor has run on the event thread, so
            // instance is already set when it is used as a lock below.
            EventQueue.invokeAndWait(new SplashInitProc());
            // The lock is taken before the show is queued, and paint is synchronized on the same
            // object, so paint cannot notify until wait releases the lock.
            synchronized (instance) {
                EventQueue.invokeLater(new SplashShowProc());
                // 1000 * 1000 * 1000 ns is one second. The loop keeps waiting until that deadline,
                // so a notify ends one wait early but does not shorten the display time.
                long limit = System.nanoTime() + (1000L * 1000 * 1000);
                while (System.nanoTime() < limit)
                    instance.wait(DISPLAY_LIMIT);
            }
            invokeApplication(args);
        }
        finally {
            instance.dispose();
        }
    }

    @Override
    public synchronized void paint(Graphics g)
    {
        super.paint(g);
        // notify needs this object's monitor, which the synchronized modifier provides; if no
        // thread is waiting, it has no effect.
        notify(); // wake the thread waiting in main()
    }

    private Splash()
    {
        initComponents();

        // This runs after pack, so the window is centered using its final size.
        setLocationRelativeTo(null); // center window on primary screen

        StringBuilder sb = new StringBuilder(System.getProperty("java.vm.name"));
        // The "\r\n" default is used only when the property is unset. The text then holds the VM
        // name, a space and the version on one line, and the vendor on the next.
        String lf = System.getProperty("line.separator", "\r\n");
        sb.append(" ").append(System.getProperty("java.version"));
        sb.append(lf).append(System.getProperty("java.vendor"));
        javaVersion.setText(sb.toString());
    }

    private void initComponents()
    {
        borderPanel = new JPanel();
        image = new JLabel();
        textPanel = new JPanel();
        title = new JLabel();
        javaVersion = new JTextPane();
        copyright = new JTextPane();

        // The keys app.starting, app.title and app.text must exist in this bundle, or getString
        // throws MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("zalbefen/Splash"); // NOI18N
        setTitle(bundle.getString("app.starting")); // NOI18N
        // A relative name resolves against this class's package, so this is the same
        // zalbefen/zalbefen.gif used for the title icon.
        setIconImage(new ImageIcon(getClass().getResource("zalbefen.gif")).getImage()); // NOI18N
        setName("Splash"); // NOI18N
        setResizable(false);
        // This must stay before pack, which makes the frame displayable; setUndecorated on a
        // displayable frame throws IllegalComponentStateException.
        setUndecorated(true);

        borderPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        image.setIcon(new ImageIcon(getClass().getResource("/zalbefen/weatherstation.gif"))); // NOI18N
        image.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        image.setDisabledIcon(new ImageIcon(getClass().getResource("/zalbefen/weatherstation.gif"))); // NOI18N
        image.setDoubleBuffered(true);
        image.setIconTextGap(10);
        borderPanel.add(image);

        textPanel.setLayout(new BorderLayout());

        title.setFont(new Font("SansSerif", Font.ITALIC, 36)); // NOI18N
        title.setIcon(new ImageIcon(getClass().getResource("/zalbefen/zalbefen.gif"))); // NOI18N
        title.setText(bundle.getString("app.title")); // NOI18N
        title.setDisabledIcon(new ImageIcon(getClass().getResource("/zalbefen/zalbefen.gif"))); // NOI18N
        textPanel.add(title, BorderLayout.NORTH);

        javaVersion.setEditable(false);
        javaVersion.setFont(new Font("SansSerif", Font.PLAIN, 10)); // NOI18N
        javaVersion.setText("Java Version"); // NOI18N
        javaVersion.setOpaque(false);
        javaVersion.setPreferredSize(new Dimension(300, 50));
        textPanel.add(javaVersion, BorderLayout.SOUTH);

        copyright.setEditable(false);
        copyright.setFont(new Font("SansSerif", Font.PLAIN, 10)); // NOI18N
        copyright.setText(bundle.getString("app.text")); // NOI18N
        copyright.setOpaque(false);
        copyright.setPreferredSize(new Dimension(300, 50));
        textPanel.add(copyright, BorderLayout.CENTER);

        borderPanel.add(textPanel);

        getContentPane().add(borderPanel, BorderLayout.NORTH);

        pack();
    }

    // ***********************************************************************************************

    private static class SplashInitProc implements Runnable
    {
        @Override
        public void run()
        {
            instance = new Splash();
        }
    }

    // ***********************************************************************************************

    private static class SplashShowProc implements Runnable
    {
        @Override
        public void run()
        {
            instance.setVisible(true);
        }
    }

    // ***********************************************************************************************

    private static void invokeApplication(String[] args)
            throws Exception
    {
        // load and execute Monitor.main() by reflection
        Class<?> mainClass = Class.forName("zalbefen.Monitor");
        // args.getClass() is String[].class, the parameter type of a standard main method.
        Class[] mainParams = { args.getClass() };
        Method mainMethod = mainClass.getMethod("main", mainParams);
        // Wrapping args in an Object[] passes the whole array as the one argument instead of
        // spreading its elements. Anything Monitor.main throws arrives wrapped in
        // InvocationTargetException.
        mainMethod.invoke(null, new Object[] { args }); // static call
    }
}
