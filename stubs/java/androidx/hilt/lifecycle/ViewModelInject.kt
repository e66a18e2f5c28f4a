// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's @ViewModelInject (no served version has it).
package androidx.hilt.lifecycle

@Target(AnnotationTarget.CONSTRUCTOR)
annotation class ViewModelInject
