package verificar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Abre la ventana como lo hace main, presiona "iniciar verificación" y lee el área de texto.
 * Cada prueba parte de la base 'banco' correcta (src/test/resources/banco.sql) y deja como
 * estaba lo que cambia.
 */
public class principalTest {

	private static final String CORRECTA = "La base de datos es correcta!!!";
	private static final String CORRIJA = "Corrija los errores mencionados y vuelva intentar";
	private Frame ventana;

	@Before
	public void abrir() throws Exception {
		principal.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame f : Frame.getFrames())
			if (f instanceof principal && f.isDisplayable())
				ventana = f;
	}

	@After
	public void cerrar() throws Exception {
		SwingUtilities.invokeAndWait(ventana::dispose);
	}

	private static <T> T buscar(Container c, Class<T> clase) {
		for (Component h : c.getComponents()) {
			if (clase.isInstance(h))
				return clase.cast(h);
			if (h instanceof Container) {
				T t = buscar((Container) h, clase);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private String texto() throws Exception {
		String[] texto = new String[1];
		SwingUtilities.invokeAndWait(() -> texto[0] = buscar(ventana, JTextArea.class).getText());
		return texto[0];
	}

	private String presionar() throws Exception {
		SwingUtilities.invokeAndWait(() -> buscar(ventana, JButton.class).doClick());
		return texto();
	}

	private static Connection conectar(String clave) throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/banco", "admin", clave);
	}

	private static void ejecutar(String... sentencias) throws SQLException {
		try (Connection c = conectar("admin"); Statement s = c.createStatement()) {
			for (String sentencia : sentencias)
				s.execute(sentencia);
		}
	}

	private static void cambiarClave(String actual, String nueva) throws SQLException {
		try (Connection c = conectar(actual);
				PreparedStatement s = c.prepareStatement("SET PASSWORD = PASSWORD(?)")) {
			s.setString(1, nueva);
			s.execute();
		}
	}

	@Test
	public void baseCorrecta() throws Exception {
		String texto = presionar();
		assertTrue(texto, texto.trim().endsWith(CORRECTA + " --------------------------"));
		assertFalse(texto, texto.contains("ERROR!"));
	}
}
