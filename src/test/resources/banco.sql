# Base de datos 'banco' correcta, tal como la verifica verificar.principal, y sus usuarios.
# Cargar como root: mariadb < src/test/resources/banco.sql

DROP DATABASE IF EXISTS banco;
CREATE DATABASE banco;
USE banco;

CREATE TABLE ciudad (
	cod_postal SMALLINT UNSIGNED NOT NULL,
	nombre VARCHAR(40) NOT NULL,
	PRIMARY KEY (cod_postal)
) ENGINE=InnoDB;

CREATE TABLE sucursal (
	nro_suc SMALLINT UNSIGNED NOT NULL AUTO_INCREMENT,
	nombre VARCHAR(40) NOT NULL,
	direccion VARCHAR(40) NOT NULL,
	telefono VARCHAR(40) NOT NULL,
	horario VARCHAR(40) NOT NULL,
	cod_postal SMALLINT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_suc),
	FOREIGN KEY (cod_postal) REFERENCES ciudad (cod_postal)
) ENGINE=InnoDB;

CREATE TABLE empleado (
	legajo SMALLINT UNSIGNED NOT NULL AUTO_INCREMENT,
	tipo_doc VARCHAR(20) NOT NULL,
	nro_doc INT UNSIGNED NOT NULL,
	nombre VARCHAR(40) NOT NULL,
	apellido VARCHAR(40) NOT NULL,
	direccion VARCHAR(40) NOT NULL,
	telefono VARCHAR(40) NOT NULL,
	cargo VARCHAR(40) NOT NULL,
	password CHAR(32) NOT NULL,
	nro_suc SMALLINT UNSIGNED NOT NULL,
	PRIMARY KEY (legajo),
	FOREIGN KEY (nro_suc) REFERENCES sucursal (nro_suc)
) ENGINE=InnoDB;

CREATE TABLE cliente (
	nro_cliente SMALLINT UNSIGNED NOT NULL AUTO_INCREMENT,
	tipo_doc VARCHAR(20) NOT NULL,
	nro_doc INT UNSIGNED NOT NULL,
	nombre VARCHAR(40) NOT NULL,
	apellido VARCHAR(40) NOT NULL,
	direccion VARCHAR(40) NOT NULL,
	telefono VARCHAR(40) NOT NULL,
	fecha_nac DATE NOT NULL,
	PRIMARY KEY (nro_cliente)
) ENGINE=InnoDB;

CREATE TABLE plazo_fijo (
	nro_plazo INT UNSIGNED NOT NULL AUTO_INCREMENT,
	capital DECIMAL(16,2) UNSIGNED NOT NULL,
	fecha_inicio DATE NOT NULL,
	fecha_fin DATE NOT NULL,
	tasa_interes DECIMAL(4,2) UNSIGNED NOT NULL,
	interes DECIMAL(16,2) UNSIGNED NOT NULL,
	nro_suc SMALLINT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_plazo),
	FOREIGN KEY (nro_suc) REFERENCES sucursal (nro_suc)
) ENGINE=InnoDB;

CREATE TABLE tasa_plazo_fijo (
	periodo SMALLINT UNSIGNED NOT NULL,
	monto_inf DECIMAL(16,2) UNSIGNED NOT NULL,
	monto_sup DECIMAL(16,2) UNSIGNED NOT NULL,
	tasa DECIMAL(4,2) UNSIGNED NOT NULL,
	PRIMARY KEY (periodo, monto_inf, monto_sup)
) ENGINE=InnoDB;

CREATE TABLE plazo_cliente (
	nro_plazo INT UNSIGNED NOT NULL,
	nro_cliente SMALLINT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_plazo, nro_cliente),
	FOREIGN KEY (nro_plazo) REFERENCES plazo_fijo (nro_plazo),
	FOREIGN KEY (nro_cliente) REFERENCES cliente (nro_cliente)
) ENGINE=InnoDB;

CREATE TABLE prestamo (
	nro_prestamo INT UNSIGNED NOT NULL AUTO_INCREMENT,
	fecha DATE NOT NULL,
	cant_meses TINYINT UNSIGNED NOT NULL,
	monto DECIMAL(10,2) UNSIGNED NOT NULL,
	tasa_interes DECIMAL(4,2) UNSIGNED NOT NULL,
	interes DECIMAL(9,2) UNSIGNED NOT NULL,
	valor_cuota DECIMAL(9,2) UNSIGNED NOT NULL,
	legajo SMALLINT UNSIGNED NOT NULL,
	nro_cliente SMALLINT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_prestamo),
	FOREIGN KEY (legajo) REFERENCES empleado (legajo),
	FOREIGN KEY (nro_cliente) REFERENCES cliente (nro_cliente)
) ENGINE=InnoDB;

CREATE TABLE pago (
	nro_prestamo INT UNSIGNED NOT NULL,
	nro_pago TINYINT UNSIGNED NOT NULL,
	fecha_venc DATE NOT NULL,
	fecha_pago DATE NULL,
	PRIMARY KEY (nro_prestamo, nro_pago),
	FOREIGN KEY (nro_prestamo) REFERENCES prestamo (nro_prestamo)
) ENGINE=InnoDB;

CREATE TABLE tasa_prestamo (
	periodo SMALLINT UNSIGNED NOT NULL,
	monto_inf DECIMAL(10,2) UNSIGNED NOT NULL,
	monto_sup DECIMAL(10,2) UNSIGNED NOT NULL,
	tasa DECIMAL(4,2) UNSIGNED NOT NULL,
	PRIMARY KEY (periodo, monto_inf, monto_sup)
) ENGINE=InnoDB;

CREATE TABLE caja_ahorro (
	nro_ca INT UNSIGNED NOT NULL AUTO_INCREMENT,
	cbu BIGINT UNSIGNED NOT NULL,
	saldo DECIMAL(16,2) UNSIGNED NOT NULL,
	PRIMARY KEY (nro_ca)
) ENGINE=InnoDB;

CREATE TABLE cliente_ca (
	nro_cliente SMALLINT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_cliente, nro_ca),
	FOREIGN KEY (nro_cliente) REFERENCES cliente (nro_cliente),
	FOREIGN KEY (nro_ca) REFERENCES caja_ahorro (nro_ca)
) ENGINE=InnoDB;

CREATE TABLE tarjeta (
	nro_tarjeta BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
	pin CHAR(32) NOT NULL,
	cvt CHAR(32) NOT NULL,
	fecha_venc DATE NOT NULL,
	nro_cliente SMALLINT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_tarjeta),
	FOREIGN KEY (nro_cliente, nro_ca) REFERENCES cliente_ca (nro_cliente, nro_ca)
) ENGINE=InnoDB;

CREATE TABLE caja (
	cod_caja SMALLINT UNSIGNED NOT NULL AUTO_INCREMENT,
	PRIMARY KEY (cod_caja)
) ENGINE=InnoDB;

CREATE TABLE ventanilla (
	cod_caja SMALLINT UNSIGNED NOT NULL,
	nro_suc SMALLINT UNSIGNED NOT NULL,
	PRIMARY KEY (cod_caja),
	FOREIGN KEY (cod_caja) REFERENCES caja (cod_caja),
	FOREIGN KEY (nro_suc) REFERENCES sucursal (nro_suc)
) ENGINE=InnoDB;

CREATE TABLE atm (
	cod_caja SMALLINT UNSIGNED NOT NULL,
	cod_postal SMALLINT UNSIGNED NOT NULL,
	direccion VARCHAR(40) NOT NULL,
	PRIMARY KEY (cod_caja),
	FOREIGN KEY (cod_caja) REFERENCES caja (cod_caja),
	FOREIGN KEY (cod_postal) REFERENCES ciudad (cod_postal)
) ENGINE=InnoDB;

CREATE TABLE transaccion (
	nro_trans INT UNSIGNED NOT NULL AUTO_INCREMENT,
	fecha DATE NOT NULL,
	hora TIME NOT NULL,
	monto DECIMAL(16,2) UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans)
) ENGINE=InnoDB;

CREATE TABLE transaccion_por_caja (
	nro_trans INT UNSIGNED NOT NULL,
	cod_caja SMALLINT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion (nro_trans),
	FOREIGN KEY (cod_caja) REFERENCES caja (cod_caja)
) ENGINE=InnoDB;

CREATE TABLE debito (
	nro_trans INT UNSIGNED NOT NULL,
	descripcion TINYTEXT NULL,
	nro_cliente SMALLINT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion (nro_trans),
	FOREIGN KEY (nro_cliente, nro_ca) REFERENCES cliente_ca (nro_cliente, nro_ca)
) ENGINE=InnoDB;

CREATE TABLE deposito (
	nro_trans INT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion_por_caja (nro_trans),
	FOREIGN KEY (nro_ca) REFERENCES caja_ahorro (nro_ca)
) ENGINE=InnoDB;

CREATE TABLE extraccion (
	nro_trans INT UNSIGNED NOT NULL,
	nro_cliente SMALLINT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion_por_caja (nro_trans),
	FOREIGN KEY (nro_cliente, nro_ca) REFERENCES cliente_ca (nro_cliente, nro_ca)
) ENGINE=InnoDB;

CREATE TABLE transferencia (
	nro_trans INT UNSIGNED NOT NULL,
	nro_cliente SMALLINT UNSIGNED NOT NULL,
	origen INT UNSIGNED NOT NULL,
	destino INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion_por_caja (nro_trans),
	FOREIGN KEY (nro_cliente, origen) REFERENCES cliente_ca (nro_cliente, nro_ca),
	FOREIGN KEY (destino) REFERENCES caja_ahorro (nro_ca)
) ENGINE=InnoDB;

# Transacciones de cada caja de ahorro: débitos, extracciones, transferencias y depósitos.
CREATE VIEW trans_cajas_ahorro AS
	SELECT ca.nro_ca, ca.saldo, t.nro_trans, t.fecha, t.hora, 'debito' AS tipo, t.monto,
		NULL AS cod_caja, c.nro_cliente, c.tipo_doc, c.nro_doc, c.nombre, c.apellido, NULL AS destino
	FROM debito d JOIN transaccion t USING (nro_trans) JOIN caja_ahorro ca USING (nro_ca)
		JOIN cliente c USING (nro_cliente)
	UNION ALL
	SELECT ca.nro_ca, ca.saldo, t.nro_trans, t.fecha, t.hora, 'extraccion', t.monto,
		tc.cod_caja, c.nro_cliente, c.tipo_doc, c.nro_doc, c.nombre, c.apellido, NULL
	FROM extraccion e JOIN transaccion t USING (nro_trans) JOIN transaccion_por_caja tc USING (nro_trans)
		JOIN caja_ahorro ca USING (nro_ca) JOIN cliente c USING (nro_cliente)
	UNION ALL
	SELECT ca.nro_ca, ca.saldo, t.nro_trans, t.fecha, t.hora, 'transferencia', t.monto,
		tc.cod_caja, c.nro_cliente, c.tipo_doc, c.nro_doc, c.nombre, c.apellido, tr.destino
	FROM transferencia tr JOIN transaccion t USING (nro_trans) JOIN transaccion_por_caja tc USING (nro_trans)
		JOIN caja_ahorro ca ON ca.nro_ca = tr.origen JOIN cliente c USING (nro_cliente)
	UNION ALL
	SELECT ca.nro_ca, ca.saldo, t.nro_trans, t.fecha, t.hora, 'deposito', t.monto,
		tc.cod_caja, NULL, NULL, NULL, NULL, NULL, NULL
	FROM deposito dp JOIN transaccion t USING (nro_trans) JOIN transaccion_por_caja tc USING (nro_trans)
		JOIN caja_ahorro ca USING (nro_ca);

DROP USER IF EXISTS admin@localhost, empleado@localhost, atm@localhost;
CREATE USER admin@localhost IDENTIFIED BY 'admin';
GRANT ALL PRIVILEGES ON banco.* TO admin@localhost WITH GRANT OPTION;
CREATE USER empleado@localhost IDENTIFIED BY 'empleado';
GRANT SELECT ON banco.* TO empleado@localhost;
CREATE USER atm@localhost IDENTIFIED BY 'atm';
GRANT SELECT ON banco.* TO atm@localhost;
