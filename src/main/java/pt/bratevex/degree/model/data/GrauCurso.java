/*
 * Maps the pairing of a shared TableGrau with one Curso, both fixed by the constructor, with a
 * remote code and a cycle set afterwards. Its Path sits in the middle of graduation paths and
 * hands over to Curso.Path.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Degree that a course confers.
 */
@Entity
public class GrauCurso implements IBeanAttributes {

	@Id
	@GeneratedValue
	private Long id;

	@ManyToOne
	private TableGrau tableGrau;

	@ManyToOne
	private Curso curso;

	private String codigoRemoto;

	private Long ciclo;

	protected GrauCurso() {
	}

	public GrauCurso(TableGrau tableGrau, Curso curso) {
		this.tableGrau = tableGrau;
		this.curso = curso;
	}

	public static Path FK() {
		return new Path(null);
	}

	public Long getId() {
		return id;
	}

	public TableGrau getTableGrau() {
		return tableGrau;
	}

	public Curso getCurso() {
		return curso;
	}

	public String getCodigoRemoto() {
		return codigoRemoto;
	}

	public void setCodigoRemoto(String codigoRemoto) {
		this.codigoRemoto = codigoRemoto;
	}

	public void setCiclo(Long ciclo) {
		this.ciclo = ciclo;
	}

	/**
	 * Attribute paths through the relations of GrauCurso.
	 */
	public static class Path extends AttributePath {

		public Path(String path) {
			super(path);
		}

		/**
		 * Returns Curso.Path rather than a plain AttributePath, so the chain can continue: from a
		 * null start, curso().instituicao() gives "curso.instituicao".
		 */
		public Curso.Path curso() {
			return new Curso.Path(step("curso"));
		}

		public AttributePath tableGrau() {
			return new AttributePath(step("tableGrau"));
		}
	}
}
