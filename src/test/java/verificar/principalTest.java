/*
 * Drives the verifier's window end to end: each test runs the program's main, finds the one live
 * window, clicks its only button on the Swing event thread and asserts on the text area's
 * contents. The database is changed over JDBC before a click and put back after it, so every test
 * starts and ends with the same schema. Cleanup runs in finally blocks so that a failed assertion
 * or SQL error still restores the database. Tests depend on a MySQL-compatible server on localhost
 * and a 'mariadb' client on the path.
 */
package verificar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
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

	/**
	 * Success marker; baseCorrecta also requires it to be followed by a dash line at the very end
	 * of the text.
	 */
	private static final String CORRECTA = "La base de datos es correcta!!!";
	private static final String CORRIJA = "Corrija los errores mencionados y vuelva intentar";
	private Frame ventana;

	@Before
	public void abrir() throws Exception {
		// Flushing the event queue with an empty task lets any window setup that main queued on
		// the event thread finish before frames are searched.
		principal.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		// Frames disposed by earlier tests still show up in getFrames, so isDisplayable keeps only
		// this test's window; if several are displayable, the last one wins.
		for (Frame f : Frame.getFrames())
			if (f instanceof principal && f.isDisplayable())
				ventana = f;
	}

	@After
	public void cerrar() throws Exception {
		// Disposing on the event thread keeps the window out of the next test's search.
		SwingUtilities.invokeAndWait(ventana::dispose);
	}

	/**
	 * Depth-first search in component order that returns the first match, or null if none exists;
	 * callers rely on the window having a single button and a single text area.
	 */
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
		// A one-element array lets the event-thread lambda hand its result back, since a lambda
		// cannot assign a local variable.
		String[] texto = new String[1];
		SwingUtilities.invokeAndWait(() -> texto[0] = buscar(ventana, JTextArea.class).getText());
		return texto[0];
	}

	private String presionar() throws Exception {
		// The text is read in a second event-thread task that runs after the click's listeners
		// have returned.
		SwingUtilities.invokeAndWait(() -> buscar(ventana, JButton.class).doClick());
		return texto();
	}

	private static Connection conectar(String clave) throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/banco", "admin", clave);
	}

	/** Cada cambio es un par: la falla y lo que la deshace. Presiona con las fallas hechas. */
	private String presionarCon(String[]... cambios) throws Exception {
		try (Connection c = conectar("admin"); Statement s = c.createStatement()) {
			// Counts the changes actually applied, so if the third statement fails only the first
			// two are undone.
			int hechos = 0;
			try {
				for (; hechos < cambios.length; hechos++)
					s.execute(cambios[hechos][0]);
				return presionar();
			} finally {
				// Undoes in reverse order: in erroresDeEsquema the view must be dropped before
				// trans_original can be renamed back to trans_cajas_ahorro.
				while (hechos-- > 0)
					s.execute(cambios[hechos][1]);
			}
		}
	}

	private static void cambiarClave(String actual, String nueva) throws SQLException {
		// Changes the password of the account that opened the connection, so the old password is
		// needed to log in and the new one is needed to restore it.
		try (Connection c = conectar(actual);
				PreparedStatement s = c.prepareStatement("SET PASSWORD = PASSWORD(?)")) {
			s.setString(1, nueva);
			s.execute();
		}
	}

	@Test
	public void baseCorrecta() throws Exception {
		String texto = presionar();
		// Requires the whole check to end with the success line and to report no errors.
		assertTrue(texto, texto.endsWith(CORRECTA + " --------------------------"));
		assertFalse(texto, texto.contains("ERROR!"));
	}

	@Test
	public void ventana() throws Exception {
		assertEquals("Verificador de esquemas B.D. Banco - 2021", ventana.getTitle());
		assertEquals("iniciar verificación", buscar(ventana, JButton.class).getText());
		assertTrue(texto().startsWith("presione 'iniciar verificación' y aguarde"));
	}

	@Test
	public void erroresDeEsquema() throws Exception {
		String texto = presionarCon(new String[][] {
			{"RENAME TABLE ventanilla TO ventanilla_x", "RENAME TABLE ventanilla_x TO ventanilla"},
			{"ALTER TABLE ciudad ADD extra INT", "ALTER TABLE ciudad DROP extra"},
			{"ALTER TABLE tasa_prestamo ENGINE=MyISAM", "ALTER TABLE tasa_prestamo ENGINE=InnoDB"},
			{"ALTER TABLE cliente CHANGE fecha_nac nacimiento DATE NOT NULL",
				"ALTER TABLE cliente CHANGE nacimiento fecha_nac DATE NOT NULL"},
			{"ALTER TABLE empleado MODIFY password CHAR(40) NOT NULL",
				"ALTER TABLE empleado MODIFY password CHAR(32) NOT NULL"},
			{"ALTER TABLE plazo_fijo MODIFY capital DECIMAL(16,2) NOT NULL",
				"ALTER TABLE plazo_fijo MODIFY capital DECIMAL(16,2) UNSIGNED NOT NULL"},
			{"ALTER TABLE tarjeta MODIFY nro_tarjeta BIGINT UNSIGNED NOT NULL",
				"ALTER TABLE tarjeta MODIFY nro_tarjeta BIGINT UNSIGNED NOT NULL AUTO_INCREMENT"},
			{"ALTER TABLE tasa_plazo_fijo DROP PRIMARY KEY, ADD PRIMARY KEY (periodo, monto_inf)",
				"ALTER TABLE tasa_plazo_fijo DROP PRIMARY KEY, ADD PRIMARY KEY (periodo, monto_inf, monto_sup)"},
			{"ALTER TABLE pago MODIFY fecha_pago DATE NOT NULL", "ALTER TABLE pago MODIFY fecha_pago DATE NULL"},
			{"ALTER TABLE sucursal DROP FOREIGN KEY sucursal_ibfk_1",
				"ALTER TABLE sucursal ADD CONSTRAINT sucursal_ibfk_1 FOREIGN KEY (cod_postal) REFERENCES ciudad (cod_postal)"},
			{"RENAME TABLE trans_cajas_ahorro TO trans_original", "RENAME TABLE trans_original TO trans_cajas_ahorro"},
			{"CREATE VIEW trans_cajas_ahorro AS SELECT nro_ca, saldo, nro_trans, fecha, hora, tipo, monto, "
				+ "cod_caja, nro_cliente, tipo_doc, nro_doc, nombre, apellido FROM trans_original",
				"DROP VIEW trans_cajas_ahorro"}});
		// Each expected message must appear with the "ERROR! " prefix, which shows that one run
		// reports every fault rather than stopping at the first.
		for (String esperado : new String[] {
				"Debe existir una tabla llamada 'ventanilla'",
				"El campo 'extra' no es requerido o tiene un nombre incorrecto en la tabla 'ciudad'",
				"La tabla: 'tasa_prestamo' debe ser de tipo: 'innodb'",
				"Debe existir un campo 'fecha_nac' dentro de la tabla 'cliente'",
				"El campo: 'password' de la tabla 'empleado' debe ser de tipo CHAR(32)",
				"El campo: 'capital' de la tabla 'plazo_fijo' debe ser No signado (UNSIGNED)",
				"El campo: 'nro_tarjeta' de la tabla 'tarjeta' debe ser AUTO_INCREMENT",
				"El campo: 'monto_sup' de la tabla 'tasa_plazo_fijo' debe formar parte de la llave",
				"El campo: 'fecha_pago' de la tabla 'pago' debe permitir valores nulos (NULL)",
				"Llave Foranea mal definida: El/los campos: cod_postal, de la tabla: 'sucursal'",
				"Debe existir un campo 'destino' dentro de la vista 'trans_cajas_ahorro'"})
			assertTrue(esperado + "\n" + texto, texto.contains("ERROR! " + esperado));
		assertTrue(texto, texto.contains(CORRIJA));
	}

	@Test
	public void usuarioPrincipalRechazado() throws Exception {
		String texto;
		// Wrong credentials for the main account: the program must stop before any "Verificando"
		// step and still ask for corrections.
		cambiarClave("admin", "otra");
		try {
			texto = presionar();
		} finally {
			cambiarClave("otra", "admin");
		}
		assertTrue(texto, texto.contains("No se puede acceder a la base de datos 'banco' a traves del usuario 'admin'"));
		assertFalse(texto, texto.contains("Verificando"));
		assertTrue(texto, texto.contains(CORRIJA));

		// Sin la base 'banco' el servidor responde "Unknown database", que tampoco debe dar por correcta la base.
		try (Connection c = conectar("admin"); Statement s = c.createStatement()) {
			// Removes the whole database so the connection fails with an unknown-database error
			// instead.
			s.execute("DROP DATABASE banco");
		}
		try {
			texto = presionar();
		} finally {
			// Reloads the schema by piping banco.sql into the mariadb client and waits for it to
			// finish, so later tests find the database again.
			new ProcessBuilder("mariadb").inheritIO().redirectInput(new File("src/test/resources/banco.sql")).start().waitFor();
		}
		assertTrue(texto, texto.contains("ERROR! Error al conectar al servidor de MySQL Unknown database 'banco'"));
		assertFalse(texto, texto.contains("Verificando"));
		assertTrue(texto, texto.contains(CORRIJA));
	}

	@Test
	public void usuarioAtmRechazado() throws Exception {
		String texto = presionarCon(
			new String[] {"REVOKE SELECT ON banco.* FROM atm@localhost", "GRANT SELECT ON banco.* TO atm@localhost"});
		assertTrue(texto, texto.contains("Debe existir un usuario 'atm'"));
		assertFalse(texto, texto.contains("Debe existir un usuario 'empleado'"));
		assertTrue(texto, texto.contains("Verificando la vista: 'trans_cajas_ahorro'"));
		assertTrue(texto, texto.contains(CORRIJA));
	}

	@Test
	public void segundaVerificacionDeCero() throws Exception {
		assertTrue(presionar().contains(CORRECTA));
		String texto = presionarCon(new String[] {"ALTER TABLE caja ADD extra INT", "ALTER TABLE caja DROP extra"});
		// Starting with the connection line shows that each click replaces the earlier output
		// rather than appending to it, so a previous success cannot leak into this run.
		assertTrue(texto, texto.startsWith("Conectando a la B.D.") && texto.contains("ERROR!"));
		assertFalse(texto, texto.contains(CORRECTA));
		texto = presionar();
		assertTrue(texto, texto.startsWith("Conectando a la B.D.") && texto.contains(CORRECTA));
		assertFalse(texto, texto.contains("ERROR!"));
	}
}
