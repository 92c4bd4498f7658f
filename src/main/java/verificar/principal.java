/*
 * A Swing window that, when its button is pressed, connects to a local MySQL server on port 3306
 * and checks the schema of the database "banco" against a hard-coded list of tables, columns,
 * column types, keys, nullability, storage engine, foreign keys and one view. verificacion drives
 * every check and writes all findings to one read-only text area. controlarAcceso must run first,
 * because it stores the database name and credentials in fields that every later table, column,
 * key and view check reuses. Each check opens and closes its own connection. Only error() sets
 * hubo_error, and that flag decides both whether the table checks run and which closing message is
 * shown.
 */
package verificar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class principal extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * The only output sink: every message is appended here, and limpiar empties it at the start of
	 * each run.
	 */
	private JTextArea textArea = new JTextArea();
	/**
	 * Holds null until the first run; verificacion sets it to false before any check can call
	 * error(), so it is never unboxed while null.
	 */
	private Boolean hubo_error;
	/**
	 * Written by controlarAcceso and read by existeTabla, existeVista, validar_campo,
	 * validar_campo_vista and validar_llave_foranea when they build their connections, so
	 * controlarAcceso must run before them.
	 */
	private String baseDatos, usuarioPpal, clavePpal; 
	
	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event thread; setLocationRelativeTo(null)
		// centres it on screen.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				principal inst = new principal();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public principal() {
		
		setTitle("Verificador de esquemas B.D. Banco - 2021");
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(800, 600);
		// The content pane holds a single panel, so the panel takes the whole window: the text
		// area in the centre and the button below it.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		
		JPanel panel = new JPanel();
		getContentPane().add(panel);
		panel.setLayout(new BorderLayout(0, 0));
		
		JButton boton_Iniciar = new JButton("iniciar verificación");
		panel.add(boton_Iniciar, BorderLayout.SOUTH);
		
		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(textArea);
		
		textArea.setEditable( false );
	
		// actionPerformed runs on the Swing event thread, so the whole check blocks the window
		// until verificacion returns; each click repeats the full check from scratch.
		boton_Iniciar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				verificacion();  
			}

		});
		mostrar("presione 'iniciar verificación' y aguarde mientras se realiza la conexión "+
			"con el servidor MySQL y la verificación de la base de datos \n");
	} 
	
	/**
	 * The only method that marks the run as failed; mostrar output, including the exception texts
	 * printed by the validators, never changes hubo_error.
	 */
	private void error(String mensaje){
		textArea.append("\n        ERROR! "+mensaje +"\n");
		hubo_error=true;
	}
	
	/**
	 * Appends text exactly as given, so callers add their own "\n" where a line break is wanted.
	 */
	private void mostrar(String mensaje) {
		textArea.append(mensaje);
		
	}
	
	private void limpiar() {
		textArea.setText("");
		
	}
	
	/**
	 * Called even after a failed getConnection, when the connection is still null; a failure to
	 * close is only printed and does not mark the run as failed.
	 */
	private void cerrar(Connection conexionBD){
		if (conexionBD != null) {
			
			try {
				conexionBD.close();
				conexionBD = null;
				
			} catch (SQLException ex) {
				mostrar("No se pudo cerrar la conexión con el servidor: " + ex.getMessage()+ "\n");
			}
		}
	}
    
	/**
	 * Opens one connection with the given credentials only to prove that the database exists and
	 * that the user can log in, then closes it; any failure goes through error(), which makes
	 * verificacion skip every later check.
	 */
	private  void controlarAcceso(String bd, String usuario, String clave) {

		Connection conexionBD = null;
		
		baseDatos = bd;  // base de datos principal para acceder. Debe existir
		usuarioPpal = usuario; clavePpal = clave; // usuario principal Debe existir
	
		try {
			// DriverManager's login timeout is global, so the 20-second limit also applies to
			// every connection the other checks open afterwards.
			DriverManager.setLoginTimeout(20);
			//Conectar con el servidor de MySQL
			conexionBD = DriverManager.getConnection("jdbc:mysql://localhost:3306/"
					+ baseDatos + "?serverTimezone=America/Argentina/Buenos_Aires" ,
					usuario, clave);
			
		} catch ( SQLException ex) {
			
			// These two texts get their own messages. Any other SQLException, such as an unknown
			// database, is reported with the server's message, and the checks are skipped.
			if (ex.getMessage().indexOf("link failure")>=0){
				error("No se puede conectar con el servidor MySQL."
						+ " Verifique que el servidor se encuentra corriendo "
						+ "en el puerto 3306 y vuelva a intentar.\n"
						+ "También puede ser que un firewall este bloqueando la conexión."); 
			}
			else if (ex.getMessage().indexOf("Access denied")>=0){
				error("No se puede acceder a la base de datos '" + baseDatos 
						+"' a traves del usuario '" +usuario + "'.\n"
						+ " Controle que exista una base de datos con nombre '" 
						+ baseDatos + "' y un usuario '" +usuario+ "' con clave= '" 
						+clave+"'.\n y todos los privilegios necesarios");
 			}
			else error("Error al conectar al servidor de MySQL " + ex.getMessage()+ "\n");
			
		} catch (Exception ex) {
			// Exceptions that are not SQLExceptions also set hubo_error, so they likewise stop the
			// run before the table checks.
			error("Error al conectar al servidor de MySQL " + ex.getMessage()+ "\n");
		}
	 // Runs whether or not the connection succeeded; cerrar ignores a null connection.
	 cerrar(conexionBD);	
	}
	/**
	 * Tests only whether the given user can log in to the database; the baseDatos parameter
	 * shadows the field of the same name. Only an "Access denied" SQLException is reported, first
	 * with the server's text and then with the explanation.
	 */
	private  void controlarUsuario(String baseDatos, String usuario, String clave) {

		Connection conexionBD = null;
			try {
			//Conectar con el servidor de MySQL 
			conexionBD = DriverManager.getConnection("jdbc:mysql://localhost:3306/"
						+ baseDatos + "?serverTimezone=America/Argentina/Buenos_Aires" ,
						usuario, clave);
				
		} catch ( SQLException ex) {
			if (ex.getMessage().indexOf("Access denied")>=0){
					// Mostrar la Excepción SQL
				mostrar(ex.getMessage() + "\n");
				
					// Indicar que las diferentes formas en que puede ocurrir esto
				error("Debe existir un usuario '" +usuario + "' con clave= '" 
						+clave+"' Puede ser que el usuario ya exista pero \n"
					+ "tenga otro nombre/password, o no tenga ningún privilegio"
					+" sobre la B.D. '" + baseDatos + "'.\n"
					+ "También es posible que no se pueda acceder con el usuario "
					+"debido a la existencia del usuario vacío. \n"
					+ "Elimine el usuario vacío del servidor MySQL"
					+" con DROP USER ''@localhost y vuelva a intentar \n");
			}
			
		} catch (Exception ex) {
			error("Error al conectar al servidor de MySQL " + ex.getMessage()+ "\n");
		}
	 cerrar(conexionBD);	
	}
	
	/**
	 * Returns false only when the first DESCRIBE fails, and the caller then skips that table's
	 * column and key checks. campos is a comma-delimited list written as ",a,b,"; for example,
	 * with ",cod_postal,nombre," the column nombre matches "nombre," at index 12, while a column
	 * id is reported because "id," is absent. Later failures in this method are only printed and
	 * do not change the result.
	 */
	private  boolean  existeTabla(String tabla, String campos, String tipo){

		Connection conexionBD = null;
		ResultSet rs;
		mostrar("\n Verificando la tabla: '" + tabla + "'...");
		
		boolean existe;
		
		existe = true;
		try {
			
			//Conectar con el servidor de MySQL 
			conexionBD = DriverManager.getConnection
		             ("jdbc:mysql://localhost:3306/"+ baseDatos + 
		             "?serverTimezone=America/Argentina/Buenos_Aires" , usuarioPpal, clavePpal);
			Statement stmt = conexionBD.createStatement();

		    // This first DESCRIBE only proves that the table exists and is reachable; its rows are
		    // read by the second query below.
		    rs=stmt.executeQuery("describe "+tabla);
			stmt.close();
			rs.close();
		
		} catch (SQLException ex) {
			// These branches depend on the wording of the server's messages. An SQLException that
			// matches neither is reported with the server's message.
			if (ex.getMessage().indexOf("Table") >=0)
				error("Debe existir una tabla llamada '"+tabla+"'\n");
			else if (ex.getMessage().indexOf("Access denied") >=0)
				error("No se puede acceder la tabla '" + tabla
						+"' a traves del usuario '" +usuarioPpal + "'.\n"
						+ " Verifique que tenga todos permisos "
						+ "(grant all privileges on " +baseDatos + ".* to...)");
			else error("Excepción SQL al validar tabla: " + ex.getMessage()+ "\n");
			// Setting this to false skips the column and engine checks below, and the caller skips
			// the validar_campo and validar_llave_foranea calls for this table.
			existe = false;
		}

		if (existe){

			// verificar que no haya más campos que los descritos en campos
			try {
				Statement stmt = conexionBD.createStatement();
			    rs=stmt.executeQuery("describe "+tabla);
			    while (rs.next()) {
			    		String campo;
			    		// Column names are lowercased before the lookup, so campos must be written
			    		// in lowercase.
			    		campo=rs.getString("Field").toLowerCase();
			    		// Reports only columns that are not in the list; a listed column that is
			    		// missing is reported later by validar_campo.
			    		if (campos.indexOf(campo+',') < 0)
			    			error("El campo '"+campo+"' no es requerido o tiene un nombre"
			    					+" incorrecto en la tabla '"+tabla+"'");
			    }
			} catch (SQLException ex) {
				mostrar("    Excepción SQL al validar tabla: " + ex.getMessage()+ "\n");
			}
			// verificar que la tabla sea del tipo pedido (p.ej. 'innodb')
			try {
				Statement stmt = conexionBD.createStatement();
			    // SHOW CREATE TABLE returns the full DDL in one row; once lowercased it contains
			    // the engine clause, so tipo must be given in lowercase, as in "innodb".
			    rs=stmt.executeQuery("show create table "+tabla);
			    
				rs.next();
				String create =rs.getString("Create Table").toLowerCase();
				
				if (create.indexOf(tipo) <0)
					error("La tabla: '"+tabla+"' debe ser de tipo: '"+tipo+"'.");
				
				
				stmt.close();
				rs.close();
			
			} catch (SQLException ex) {
				mostrar("    Excepción SQL al validar tabla: " + ex.getMessage()+ "\n");
			}
		}
		
		cerrar(conexionBD);
		return existe;
	}
	
	/**
	 * Same existence and extra-column check as existeTabla, but with no engine check; it connects
	 * with serverTimezone=UTC instead of the zone the other checks use.
	 */
	private  boolean  existeVista(String tabla, String campos) {

		Connection conexionBD = null;
		ResultSet rs;
		mostrar("\n Verificando la vista: '" + tabla + "'...");
		
		boolean existe;
		
		existe = true;
		try {
			
			//Conectar con el servidor de MySQL
			conexionBD = DriverManager.getConnection("jdbc:mysql://localhost:3306/"
					+ baseDatos + "?serverTimezone=UTC" ,usuarioPpal, clavePpal);
		    Statement stmt = conexionBD.createStatement();
			
		    rs=stmt.executeQuery("describe "+tabla);
			stmt.close();
			rs.close();
		
		} catch (SQLException ex) {
			if (ex.getMessage().indexOf("Table") >=0)
				error("Debe existir una vista llamada '"+tabla+"'\n");
			else if (ex.getMessage().indexOf("Access denied") >=0)
				error("No se puede acceder la vista'" + tabla
						+"' a traves del usuario '" +usuarioPpal + "'.\n"
						+ " Verifique que tenga todos permisos "
						+ "(grant all privileges on " +baseDatos + ".* to...)");
			else error("Excepción SQL al validar tabla: " + ex.getMessage()+ "\n");
			existe = false;
		}

		if (existe){

			// verificar que no haya más campos que los descritos en campos
			try {
			    Statement stmt = conexionBD.createStatement();
			    
			    rs=stmt.executeQuery("describe "+tabla);
			    while (rs.next()) {
			    		String campo=rs.getString("Field").toLowerCase();
			    		if (campos.indexOf(campo+",")<0)
			    			error("El campo '"+campo+"' no es requerido o tiene un nombre"
			    					+" incorrecto en la vista '"+tabla+"'");
			    }
			} catch (SQLException ex) {
				mostrar("    Excepción SQL al validar tabla: " + ex.getMessage()+ "\n");
			}
		}
		
		cerrar(conexionBD);
		return existe;
	}
	
	/**
	 * A substring test, so "tinyint", "smallint" and "bigint" count through "int", and
	 * "decimal(16,2)" counts through "decimal"; only these types get the signedness and
	 * AUTO_INCREMENT checks in validar_campo.
	 */
	private boolean numerico(String tipo){
		
		if ((tipo.indexOf("int") >= 0) || (tipo.indexOf("float") >= 0) || 
				(tipo.indexOf("double") >= 0) || (tipo.indexOf("decimal") >= 0))
			return true; 
		else return false; 
	}

	/**
	 * Checks one column against the expected definition. tipo is a substring that must appear in
	 * the lowercased DESCRIBE Type, desc_tipo is used only in the message, and the four flags ask
	 * for primary-key membership, NULL allowed, signed, and AUTO_INCREMENT. campo must be
	 * lowercase, because it is compared with the lowercased Field value.
	 */
	private void validar_campo( String tabla, String campo,String tipo, 
			String desc_tipo,boolean Es_llave, boolean Es_Null,boolean signado, boolean auto_inc) {
	
		
		Connection conexionBD = null;
		boolean continuar;
			
		continuar = true;
		try {
			//Conectar con el servidor de MySQL 
			conexionBD = DriverManager.getConnection
					("jdbc:mysql://localhost:3306/"+ baseDatos + "?serverTimezone=America/Argentina/Buenos_Aires", usuarioPpal, clavePpal);
		    Statement stmt = conexionBD.createStatement();
			 // Selecting the column is the existence test: an "Unknown column" message reports it
			 // as missing and skips the detailed checks.
			 ResultSet rs = stmt.executeQuery("select "+campo+" from " +tabla);
			stmt.close();
			rs.close();
	
		} catch (SQLException ex) {
			if (ex.getMessage().indexOf("Unknown column") >=0){
				error("Debe existir un campo '"+ campo + "'" + " dentro de la tabla '"+tabla+"' "
						+ ".(puede ser que el campo ya exista pero tenga otro nombre)");
				continuar = false;
		    }
		}
		
		if (continuar){
			try {
				Statement stmt = conexionBD.createStatement();
			
				ResultSet rs;
				rs =stmt.executeQuery("describe " +tabla);
				rs.next();
				String campoComp = rs.getString("Field").toLowerCase();

				// Advances row by row through DESCRIBE until the Field value equals campo, so that
				// the later getString calls read that column's row.
				while (!  campo.equals(campoComp)){
					 rs.next();
					 campoComp = rs.getString("Field").toLowerCase();
				}
				
				// Matches by substring. For example, tipo "char" accepts both "char(50)" and
				// "varchar(50)", and "int" accepts "smallint(5) unsigned".
				if ((rs.getString("Type").toLowerCase().indexOf(tipo)<0))
					error("El campo: '" + campo + "' de la tabla '"+tabla+
							"' debe ser de tipo " + desc_tipo);
				
				if (numerico(tipo)){
					if (signado && (rs.getString("Type").toLowerCase().indexOf("unsigned")>=0))
						error("El campo: '" + campo + "' de la tabla '" + tabla +
								"' debe ser signado");
					// With signado false, a numeric Type must contain "unsigned"; because DECIMAL
					// counts as numeric, "decimal(16,2)" fails and "decimal(16,2) unsigned"
					// passes.
					if (! signado && (rs.getString("Type").toLowerCase().indexOf("unsigned")<0))
						error("El campo: '" + campo + "' de la tabla '" + tabla +
								"' debe ser No signado (UNSIGNED)");
					// AUTO_INCREMENT is read from the Extra column, and it is checked only for
					// numeric types.
					if (auto_inc && (rs.getString("Extra").toLowerCase().indexOf("auto_increment")<0))
						error("El campo: '" + campo + "' de la tabla '" +tabla+
								"' debe ser AUTO_INCREMENT");
				}
				
				// DESCRIBE shows "PRI" for every column of the primary key, so each column of a
				// composite key is passed with Es_llave true.
				if (Es_llave && ! rs.getString("Key").equals("PRI"))
					error("El campo: '" + campo + "' de la tabla '" +tabla+ "' debe formar parte de la llave");
					
				if (!Es_llave && rs.getString("Key").equals("PRI"))
					error("El campo: '" + campo + "' de la tabla '" +tabla+ "' NO debe formar parte de la llave");
				
				// The Null column of DESCRIBE holds "YES" or "NO", so testing for "Y" tells them
				// apart.
				if (Es_Null && (rs.getString("Null").indexOf("Y")<0))
					error("El campo: '" + campo + "' de la tabla '" +tabla+ "' debe permitir valores nulos (NULL)");
				
				if (! Es_Null && (rs.getString("Null").indexOf("Y")>=0))
					error("El campo: '" + campo + "' de la tabla '" +tabla+ "' NO debe permitir valores nulos (NOT NULL)");
				
				stmt.close();
				rs.close();
	
			} catch (Exception ex) {
				// Any failure in the detailed checks is only printed and does not set hubo_error.
				mostrar("     Excepcion al validar campo " + ex.getMessage()+ "\n");
			}		
		}
		cerrar(conexionBD);
	}


	/**
	 * Checks only that the view exposes the column, using the same SELECT test as validar_campo;
	 * type and key are not checked.
	 */
	private void validar_campo_vista( String tabla, String campo) {

		Connection conexionBD = null;
				
		try {
			//Conectar con el servidor de MySQL 
			conexionBD = DriverManager.getConnection
					("jdbc:mysql://localhost:3306/"+ baseDatos + "?serverTimezone=America/Argentina/Buenos_Aires", usuarioPpal, clavePpal);
	        Statement stmt = conexionBD.createStatement();
			ResultSet rs = stmt.executeQuery("select "+campo+" from " +tabla);
			stmt.close();
			rs.close();
	
		} catch (SQLException ex) {
			if (ex.getMessage().indexOf("Unknown column") >=0){
				error("Debe existir un campo '"+ campo + "'" + " dentro de la vista '"+tabla+"' "
						+ ".(puede ser que el campo ya exista pero tenga otro nombre)");
		    }
		}
		cerrar(conexionBD);
	}

	
	private void validar_llave_foranea(String tabla, String campos_llave, String tabla_referenciada, 
			String campos_referenciados){
		/*   chequea que los campos de la llave:  "campos_llave" se encuentren definidos 
		 * como llave foránea que referencian a "campos_referenciados" de la "tabla_referenciada".
		 *
		 * En la cadena "campos_llave", se pueden poner varios campo que compongan la llave y los mismo para la 
		 * cadena "campos_referenciados".
		 *  El formato de las cadenas debe ser:
		 *    "campo1,campo2,campo3,...campon,"
		 * */
		
		Connection conexionBD = null;
		// create is the lowercased SHOW CREATE TABLE text; foreign and references hold the two
		// slices of the current FOREIGN KEY clause.
		ResultSet rs;
		String create, foreign, references;
		int k, p, r, f;
		int cant_campos_llave = 0;
		int cant_campos_referenciados = 0;
		int cant_campos_foreign = 0;
		int cant_campos_references = 0;
		
		foreign = "";
		references = "";
		
		try {
			//Conectar con el servidor de MySQL 
			conexionBD = DriverManager.getConnection
					("jdbc:mysql://localhost:3306/"+ baseDatos + "?serverTimezone=America/Argentina/Buenos_Aires", usuarioPpal, clavePpal);
			Statement stmt = conexionBD.createStatement();
		    rs=stmt.executeQuery("show create table "+tabla);
			rs.next();
			create =rs.getString("Create Table").toLowerCase();
	
			// analizar el foreign key de la tabla.
			boolean existe_referencia = false;
			
			 // existe_referencia indicará si existe FK que 
			 // ponga en cuestion, sino seguir buscando el FK  
			
			// Buscar FK que contenga la  "tabla_referenciada". Que referencia FK
			
			boolean fin = false;
			// k is where the next search for "foreign" starts; after each clause it moves to that
			// clause's closing parenthesis, so the clauses are visited in order.
			k = 0;
			while (!fin && ! existe_referencia){
			
				boolean posible_referencia = false;
				// When no "foreign" remains, f is -1 and the loop ends with fin set; the searches
				// for r and p below then start from the string's beginning, and their results are
				// ignored.
				f = create.indexOf("foreign",k);
				r = create.indexOf("references",f);
				// p is the ")" that closes the referenced column list, so the references slice
				// runs from "references" through the referenced table name and its columns.
				p = create.indexOf(")",r);
				k = p;
				fin = (f<0);
				
				if (!fin){
					foreign = create.substring(f,r);
					// For example, "foreign key (`nro_cliente`, `nro_ca`) references `cliente_ca`
					// (`nro_cliente`, `nro_ca`)" gives foreign = "foreign key (`nro_cliente`,
					// `nro_ca`) " and references = "references `cliente_ca` (`nro_cliente`,
					// `nro_ca`)".
					references = create.substring(r,p+1);
					// The referenced table is matched with its backquotes in the lowercased REFERENCES
					// clause, so tabla_referenciada must be given in lowercase, and 'caja' does not
					// match `caja_ahorro`.
					posible_referencia = references.indexOf("`"+tabla_referenciada+"`")>=0;
					// The column count is the number of commas plus one; each slice of the example
					// above has one comma, giving 2 columns on each side.
					cant_campos_foreign = foreign.length() -  foreign.replace(",","").length() + 1;
					cant_campos_references = references.length() -  references.replace(",","").length() + 1;
				}
				
				if (posible_referencia && !fin){
					boolean referencia_ok=true;
					/// controlar los "campos_llave"
					cant_campos_llave = 0;
					// Splits campos_llave at each comma, so the list must end with a comma. For
					// "nro_cliente,nro_ca," the loop takes "nro_cliente" (i=0, j=11), then
					// "nro_ca" (i=12, j=18), and stops at i=19, the string's length, leaving the
					// count at 2.
					for (int i=0, j=0; j >=0 && i < campos_llave.length() && referencia_ok;
					   i=j+1,cant_campos_llave++){
					
						j=campos_llave.indexOf(",",i);
						String campo =  campos_llave.substring(i, j);
						// Each listed column only has to appear somewhere in the foreign slice, so
						// order is not checked.
						referencia_ok = foreign.indexOf(campo) >= 0;
					}
					
					// The count comparison rejects a key that has more columns than were listed,
					// even when every listed column appears in it.
					referencia_ok = referencia_ok && (cant_campos_llave == cant_campos_foreign);
					
					// controlar los "campos_referenciados"					
					cant_campos_referenciados = 0;
					for (int i=0, j=0; j >=0 && 
						  i < campos_referenciados.length() && referencia_ok;
						  i=j+1,cant_campos_referenciados ++){
						
							j=campos_referenciados.indexOf(",",i);
							String campo =  campos_referenciados.substring(i, j);
							referencia_ok = references.indexOf(campo) >= 0;
					}
					
					// The referenced side gets the same membership and count test; only a clause
					// that passes both sides ends the search.
					referencia_ok = referencia_ok && (cant_campos_referenciados == cant_campos_references);
					existe_referencia = referencia_ok;
				}
		
			}// while
							
			// Also reached when the table has no FOREIGN KEY clause at all, or when no clause
			// names tabla_referenciada.
			if (!existe_referencia)
				error("Llave Foranea mal definida: El/los campos: " + campos_llave + " de la tabla: '" + tabla +
					"' deben referenciar El/los campos: " + 
					campos_referenciados + " de la tabla: '" + tabla_referenciada + "'.");	

			stmt.close();
			rs.close();
			
		} catch (Exception ex) {
			// Exceptions here are only printed, so they do not mark the run as failed.
			mostrar("     Excepción al chequear llave foranea " + ex.getMessage()+ "\n");
		}
		
		cerrar(conexionBD);
	}

	private void verificacion(){
		/* Verifica que las tablas de la base de datos cumplan los requisitos
		 planteados. Durante ella se muestra en el panel "textArea" los errores. */
		
		String  BD="banco";
		// Reset before each run, so the final message reflects only this run's errors.
		hubo_error=false;
		limpiar();
		
		mostrar("Conectando a la B.D. por favor espere ..."+"\n");
		// Sets baseDatos, usuarioPpal and clavePpal, which every check below reuses for its own
		// connection.
		controlarAcceso( BD, "admin", "admin");

		// If the admin user cannot connect, every schema check is skipped and only the closing
		// error message is shown.
		if (! hubo_error){

			//Chequear que existan los usuarios empleado y atm. 
			controlarUsuario(BD, "empleado", "empleado");
			controlarUsuario(BD, "atm", "atm");

			String tabla="ciudad";
			// Each table follows the same pattern: existeTabla gates that table's column and
			// foreign-key checks, and a failure in one table does not stop the checks of the next.
			if (existeTabla(tabla,",cod_postal,nombre,","innodb")){
				// The arguments are table, column, type substring, type shown in the message, key,
				// nullable, signed, and auto-increment; signed is false in every call, so each
				// numeric column must be UNSIGNED.
				validar_campo(tabla,"cod_postal","int","INT o SMALLINT",true, false, false,false);
				validar_campo(tabla,"nombre","char","VARCHAR",false, false, false,false);			
			}

			tabla="sucursal";
			if (existeTabla(tabla,",nro_suc,nombre,direccion,telefono,horario,cod_postal,","innodb")){
				validar_campo(tabla,"nro_suc","int","INT o SMALLINT",true, false, false,true);
				validar_campo(tabla,"nombre","varchar","VARCHAR",false, false, false,false);
				validar_campo(tabla,"telefono","varchar","VARCHAR",false, false, false,false);
				validar_campo(tabla,"direccion","varchar","VARCHAR",false, false, false,false);
				validar_campo(tabla,"horario","varchar","VARCHAR",false, false, false,false);
				validar_campo(tabla,"cod_postal","int","INT o SMALLINT",false, false, false,false);
				// Both column lists end with a comma, which the splitting loops in
				// validar_llave_foranea need.
				validar_llave_foranea(tabla,"cod_postal,","ciudad","cod_postal,");
			}

			tabla="empleado";
			if (existeTabla(tabla,",legajo,tipo_doc,nro_doc,nombre,apellido,direccion,telefono,"+ 
					"cargo,password,nro_suc,","innodb")){
				validar_campo(tabla,"legajo","int","INT o SMALLINT",true, false, false,true);
				validar_campo(tabla,"tipo_doc","varchar(20)","VARCHAR(20)",false, false, false,false);
				validar_campo(tabla,"nro_doc","int","INT",false, false, false,false);
				validar_campo(tabla,"nombre","varchar","VARCHAR",false, false, false,false);
				validar_campo(tabla,"apellido","varchar","VARCHAR",false, false, false,false);
				validar_campo(tabla,"direccion","varchar","VARCHAR",false, false, false,false);
				validar_campo(tabla,"telefono","varchar","VARCHAR",false, false, false,false);
				validar_campo(tabla,"cargo","varchar","VARCHAR",false, false, false,false);
				validar_campo(tabla,"password","char(32)","CHAR(32)",false, false, false,false);
				validar_campo(tabla,"nro_suc","int","INT o SMALLINT",false, false, false,false);
				validar_llave_foranea(tabla,"nro_suc,","sucursal","nro_suc,");
			}

			tabla="cliente";
			if (existeTabla(tabla,",nro_cliente,tipo_doc,nro_doc,nombre,apellido,direccion,"+ 
				"telefono,fecha_nac,","innodb")){
					validar_campo(tabla,"nro_cliente","int","INT o SMALLINT",true, false, false,true);
					validar_campo(tabla,"tipo_doc","varchar(20)","VARCHAR(20)",false, false, false,false);
					validar_campo(tabla,"nro_doc","int","INT",false, false, false,false);
					validar_campo(tabla,"nombre","varchar","VARCHAR",false, false, false,false);
					validar_campo(tabla,"apellido","varchar","VARCHAR",false, false, false,false);
					validar_campo(tabla,"direccion","varchar","VARCHAR",false, false, false,false);
					validar_campo(tabla,"telefono","varchar","VARCHAR",false, false, false,false);
					validar_campo(tabla,"fecha_nac","date","DATE",false, false, false,false);
			}

			tabla="plazo_fijo";
			if (existeTabla(tabla,",nro_plazo,capital,fecha_inicio,fecha_fin,tasa_interes," +
					"interes,nro_suc,","innodb")){
				validar_campo(tabla,"nro_plazo","int","INT",true, false, false,true);
				validar_campo(tabla,"capital","decimal(16,2)","DECIMAL(16,2)",false, false, false,false);
				validar_campo(tabla,"fecha_inicio","date","DATE",false, false, false,false);
				validar_campo(tabla,"fecha_fin","date","DATE",false, false, false,false);
				validar_campo(tabla,"tasa_interes","decimal(4,2)","decimal(4,2),  (i.e. 0 a 99.99)",false, false, false,false);
				validar_campo(tabla,"interes","decimal(16,2)","DECIMAL(16,2)",false, false, false,false);
				validar_campo(tabla,"nro_suc","int","INT o SMALLINT",false, false, false,false);
				validar_llave_foranea(tabla,"nro_suc,","sucursal","nro_suc,");
			}

			tabla = "tasa_plazo_fijo";
			if (existeTabla(tabla,",periodo,monto_inf,monto_sup,tasa,","innodb")){
				// The primary key here spans periodo, monto_inf and monto_sup, so each of the
				// three is checked with Es_llave true.
				validar_campo(tabla,"periodo","int","TINYINT o INT ",true, false, false,false);
				validar_campo(tabla,"monto_inf","decimal(16,2)","DECIMAL(16,2)",true, false, false,false);
				validar_campo(tabla,"monto_sup","decimal(16,2)","DECIMAL(16,2)",true, false, false,false);
				validar_campo(tabla,"tasa","decimal(4,2)","DECIMAL(4,2),  (i.e. 0 a 99.99)",false, false, false,false);
			}		
		
			tabla="plazo_cliente";
			if (existeTabla(tabla,",nro_plazo,nro_cliente,","innodb")){
				validar_campo(tabla,"nro_plazo","int","INT",true, false, false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",true, false, false,false);
				validar_llave_foranea(tabla,"nro_plazo,","plazo_fijo","nro_plazo,");
				validar_llave_foranea(tabla,"nro_cliente,","cliente","nro_cliente,");
			}

			tabla="prestamo";
			if (existeTabla(tabla,",nro_prestamo,fecha,cant_meses,monto,tasa_interes,interes,"+
					"valor_cuota,legajo,nro_cliente,","innodb")){
				validar_campo(tabla,"nro_prestamo","int","INT",true, false, false,true);
				validar_campo(tabla,"fecha","date","DATE",false, false, false,false);
				validar_campo(tabla,"cant_meses","int","TINYINT,SMALLINT o INT",false, false, false,false);
				validar_campo(tabla,"monto","decimal(10,2)","DECIMAL(10,2)",false, false, false,false);
				validar_campo(tabla,"tasa_interes","decimal(4,2)","DECIMAL(4,2),  (i.e. 0 a 99.99)",false, false, false,false);
				validar_campo(tabla,"legajo","int","INT o SMALLINT",false, false, false,false);
				validar_campo(tabla,"nro_cliente","int","INT o SMALLINT",false, false, false,false);
				validar_campo(tabla,"interes","decimal(9,2)","DECIMAL(9,2)",false, false, false,false);
				validar_campo(tabla,"valor_cuota","decimal(9,2)","DECIMAL(9,2)",false, false, false,false);
				validar_llave_foranea(tabla,"legajo,","empleado","legajo,");
				validar_llave_foranea(tabla,"nro_cliente,","cliente","nro_cliente,");
			}	 
	
			tabla="pago";
			if (existeTabla(tabla,",nro_prestamo,nro_pago,fecha_venc,fecha_pago,","innodb")){
				validar_campo(tabla,"nro_prestamo","int","INT",true, false, false,false);
				validar_campo(tabla,"nro_pago","int","TINYINT o INT",true, false, false,false);
				validar_campo(tabla,"fecha_venc","date","DATE",false, false, false,false);
				// fecha_pago is the only column in this table that must accept NULL.
				validar_campo(tabla,"fecha_pago","date","DATE",false, true, false,false);
				validar_llave_foranea(tabla,"nro_prestamo,","prestamo","nro_prestamo,");
			}		
			
			tabla = "tasa_prestamo";
			if (existeTabla(tabla,",periodo,monto_inf,monto_sup,tasa,","innodb")){
				validar_campo(tabla,"periodo","int","TINYINT o INT ",true, false, false,false);
				validar_campo(tabla,"monto_inf","decimal(10,2)","DECIMAL(10,2)",true, false, false,false);
				validar_campo(tabla,"monto_sup","decimal(10,2)","DECIMAL(10,2)",true, false, false,false);
				validar_campo(tabla,"tasa","decimal(4,2)","DECIMAL(4,2),  (i.e. 0 a 99.99)",false, false, false,false);
			}		
		 	
			tabla = "caja_ahorro";
			if (existeTabla(tabla,",nro_ca,cbu,saldo,","innodb")){
				validar_campo(tabla,"nro_ca","int","INT",true, false, false,true);
				validar_campo(tabla,"cbu","bigint","BIGINT",false, false, false,false);
				validar_campo(tabla,"saldo","decimal(16,2)","DECIMAL(16,2)",false, false, false,false);
			}

			tabla="cliente_ca";
			if (existeTabla(tabla,",nro_ca,nro_cliente,","innodb")){
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",true, false, false,false);
				validar_campo(tabla,"nro_ca","int","INT",true, false, false,false);
				validar_llave_foranea(tabla,"nro_cliente,","cliente","nro_cliente,");
				validar_llave_foranea(tabla,"nro_ca,","caja_ahorro","nro_ca,");
			}

			tabla="tarjeta";
			if (existeTabla(tabla,",nro_tarjeta,pin,cvt,fecha_venc,nro_ca,nro_cliente,","innodb")){
				validar_campo(tabla,"nro_tarjeta","bigint","BIGINT",true, false, false,true);
				validar_campo(tabla,"pin","char(32)","CHAR(32)",false, false, false,false);
				validar_campo(tabla,"cvt","char(32)","CHAR(32)",false, false, false,false);
				validar_campo(tabla,"fecha_venc","date","DATE",false, false, false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",false, false, false,false);
				validar_campo(tabla,"nro_ca","int","INT",false, false, false,false);
				// A two-column foreign key: both columns must appear in the same FOREIGN KEY
				// clause, and that clause must reference both columns of cliente_ca.
				validar_llave_foranea(tabla,"nro_cliente,nro_ca,","cliente_ca","nro_cliente,nro_ca,");
			}

			tabla="caja";
			if (existeTabla(tabla,",cod_caja,","innodb")){
				validar_campo(tabla,"cod_caja","int","SMALLINT o INT",true, false, false,true);
			}

			tabla="ventanilla";
			if (existeTabla(tabla,",cod_caja,nro_suc,","innodb")){
				validar_campo(tabla,"cod_caja","int","SMALLINT o INT",true, false, false,false);
				validar_campo(tabla,"nro_suc","int","SMALLINT o INT",false, false, false,false);
				validar_llave_foranea(tabla,"cod_caja,","caja","cod_caja,");
				validar_llave_foranea(tabla,"nro_suc,","sucursal","nro_suc,");
			}

			tabla="atm";
			if (existeTabla(tabla,",cod_caja,cod_postal,direccion,","innodb")){
				validar_campo(tabla,"cod_caja","int","SMALLINT o INT",true, false, false,false);
				validar_campo(tabla,"cod_postal","int","SMALLINT o INT",false, false, false,false);
				validar_campo(tabla,"direccion","varchar","VARCHAR",false, false, false,false);
				validar_llave_foranea(tabla,"cod_caja,","caja","cod_caja,");
				validar_llave_foranea(tabla,"cod_postal,","ciudad","cod_postal,");
			}

			tabla="transaccion"; 
			if (existeTabla(tabla,",nro_trans,fecha,hora,monto,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true, false, false,true);
				validar_campo(tabla,"fecha","date","DATE",false, false, false,false);
				validar_campo(tabla,"hora","time","TIME",false, false, false,false);
				validar_campo(tabla,"monto","decimal(16,2)","DECIMAL(16,2)",false, false, false,false);
			}

			tabla="transaccion_por_caja";
			if (existeTabla(tabla,",nro_trans,cod_caja,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true, false, false,false);
				validar_campo(tabla,"cod_caja","int","SMALLINT o INT",false, false, false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion","nro_trans,");
				validar_llave_foranea(tabla,"cod_caja,","caja","cod_caja,");
			}

			tabla="debito";
			if (existeTabla(tabla,",nro_trans,descripcion,nro_cliente,nro_ca,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true, false, false,false);
				validar_campo(tabla,"descripcion","text","TINYTEXT o TEXT",false, true, false,false);
				validar_campo(tabla,"nro_ca","int","INT",false, false, false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",false, false, false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion","nro_trans,");
				validar_llave_foranea(tabla,"nro_cliente,nro_ca,","cliente_ca","nro_cliente,nro_ca,");
			}

			tabla="deposito";
			if (existeTabla(tabla,",nro_trans,nro_ca,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true, false, false,false);
				validar_campo(tabla,"nro_ca","int","INT",false, false, false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion_por_caja","nro_trans,");
				validar_llave_foranea(tabla,"nro_ca,","caja_ahorro","nro_ca,");
			}

			tabla="extraccion";
			if (existeTabla(tabla,",nro_trans,nro_cliente,nro_ca,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true, false, false,false);
				validar_campo(tabla,"nro_ca","int","INT",false, false, false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",false, false, false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion_por_caja","nro_trans,");
				validar_llave_foranea(tabla,"nro_cliente,nro_ca,","cliente_ca","nro_cliente,nro_ca,");
			}

			tabla="transferencia";
			if (existeTabla(tabla,",nro_trans,nro_cliente,origen,destino,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true, false, false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",false, false, false,false);
				validar_campo(tabla,"origen","int","INT",false, false, false,false);
				validar_campo(tabla,"destino","int","INT",false, false, false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion_por_caja","nro_trans,");
				// The local column origen references nro_ca; the columns are matched by membership
				// and count, not by position.
				validar_llave_foranea(tabla,"nro_cliente,origen,","cliente_ca","nro_cliente,nro_ca,");
				validar_llave_foranea(tabla,"destino,","caja_ahorro","nro_ca,");
			}

			tabla="trans_cajas_ahorro";
			// The result of existeVista is ignored, so the view's column checks below run even
			// when the view is missing.
			existeVista(tabla,",nro_ca,saldo,nro_trans,fecha,hora,tipo,monto,cod_caja,"+
					"nro_cliente,tipo_doc,nro_doc,nombre,apellido,destino,");
			validar_campo_vista(tabla,"nro_ca");
			validar_campo_vista(tabla,"saldo");
			validar_campo_vista(tabla,"nro_trans");
			validar_campo_vista(tabla,"fecha");
			validar_campo_vista(tabla,"hora");
			validar_campo_vista(tabla,"tipo");
			validar_campo_vista(tabla,"monto");
			validar_campo_vista(tabla,"cod_caja");
			validar_campo_vista(tabla,"nro_cliente");
			validar_campo_vista(tabla,"tipo_doc");
			validar_campo_vista(tabla,"nro_doc");
			validar_campo_vista(tabla,"nombre");
			validar_campo_vista(tabla,"apellido");
			validar_campo_vista(tabla,"destino");
		}

		// Only error() sets hubo_error, so exceptions that were merely printed still lead to the
		// success message.
		if (hubo_error)
			mostrar("\n\n-------------- Corrija los errores mencionados y vuelva intentar -----------------------");
		else
			mostrar("\n\n---------------------------- La base de datos es correcta!!! --------------------------");
	}
}
