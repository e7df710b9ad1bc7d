/*
 * Exposes one named repository entry as a Property, forwarding each read and write by name.
 */
package app.logging

class RepositoryProperty(
    val name: String,
    val repository: Repository,
) : Property {
    override val typeName: String
        get() = repository.getTypeName(name)

    override fun get(): Any = repository.getValue(name)

    override fun setValue(value: Any?) {
        repository.setValue(name, value)
    }
}
