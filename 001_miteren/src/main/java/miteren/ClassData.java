/*
 * Collects the parts of a visited class into public fields that later steps read and edit. visit
 * fills the header fields. The other visit methods add inner classes, fields, methods, annotations
 * and raw attributes to lists, and hand back the new FieldInfo, MethodInfo or annotation node so
 * that the caller's further visits fill that same object. The annotation, type annotation and
 * attribute lists stay null until their first entry arrives, while fields, methods, interfaces and
 * innerClasses start empty. visitEnd does nothing.
 */
package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassData extends ClassVisitorBase {
   public int access = 0;
   public String signature;
   /**
    * Null until visitAnnotation adds the first visible entry; each lazily made list here starts
    * with capacity 1, so readers must check for null.
    */
   public List visibleAnnotations;
   public List invisibleAnnotations;
   public ModuleInfo module;
   public List visibleTypeAnnotations;
   public List invisibleTypeAnnotations;
   public List innerClasses = new ArrayList();
   public String superName;
   public List attributes;
   public String name;
   public String outerClass;
   public List methods;
   public int version = 0;
   public String outerMethod;
   public List fields;
   public String sourceFile;
   public String sourceDebug;
   public List interfaces = new ArrayList();
   public String outerMethodDesc;

   @Override
   public final void visitInnerClass(String name, String outerName, String innerName, int innerAccess) {
      InnerClassInfo descriptor = new InnerClassInfo(name, outerName, innerName, innerAccess);
      this.innerClasses.add(descriptor);
   }

   @Override
   public final MethodVisitorBase visitMethod(int methodAccess, String methodName, String descriptor, String methodSignature, String[] exceptions) {
      MethodInfo method = new MethodInfo(methodAccess, methodName, descriptor, methodSignature, exceptions);
      this.methods.add(method);
      // The MethodInfo is added before it is returned, so it already sits in methods while the
      // caller visits its body into it.
      return method;
   }

   @Override
   public final void visitEnd() {
   }

   @Override
   public final AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath path, String descriptor, boolean visible) {
      TypeAnnotation annotation = new TypeAnnotation(typeRef, path, descriptor);
      // The visible flag picks the list; the node is returned either way so its values can be
      // visited into it.
      if (visible) {
         if (this.visibleTypeAnnotations == null) {
            this.visibleTypeAnnotations = new ArrayList(1);
         }

         this.visibleTypeAnnotations.add(annotation);
      } else {
         if (this.invisibleTypeAnnotations == null) {
            this.invisibleTypeAnnotations = new ArrayList(1);
         }

         this.invisibleTypeAnnotations.add(annotation);
      }

      return annotation;
   }

   @Override
   public final FieldVisitorBase visitField(int fieldAccess, String fieldName, String descriptor, String fieldSignature, Object value) {
      // The (byte)0 argument selects a FieldInfo constructor; the field is added before it
      // is returned for further visits.
      FieldInfo field = new FieldInfo(fieldAccess, fieldName, descriptor, fieldSignature, value, (byte)0);
      this.fields.add(field);
      return field;
   }

   @Override
   public final void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
      this.version = version;
      this.access = access;
      this.name = name;
      this.signature = signature;
      this.superName = superName;
      // A null array means no interfaces; names are appended, so a second visit call adds to the
      // earlier list instead of replacing it.
      if (interfaces != null) {
         this.interfaces.addAll(Arrays.asList(interfaces));
      }

   }

   @Override
   public final void visitOuterClass(String outerClass, String outerMethod, String outerMethodDesc) {
      this.outerClass = outerClass;
      this.outerMethod = outerMethod;
      this.outerMethodDesc = outerMethodDesc;
   }

   @Override
   public final void visitAttribute(RawAttribute attribute) {
      if (this.attributes == null) {
         this.attributes = new ArrayList(1);
      }

      this.attributes.add(attribute);
   }

   @Override
   public final void visitSource(String sourceFile, String sourceDebug) {
      this.sourceFile = sourceFile;
      this.sourceDebug = sourceDebug;
   }

   @Override
   public final ModuleVisitorBase visitModule(String name, int access, String version) {
      // Only the latest ModuleInfo is kept; a second call replaces the first.
      return this.module = new ModuleInfo(name, access, version);
   }

   /**
    * Subclasses are rejected: the lists are set up first, then any runtime class other than
    * ClassData itself gets IllegalStateException.
    */
   public ClassData() {
      this((byte)0);
      if (this.getClass() != ClassData.class) {
         throw new IllegalStateException();
      }
   }

   /**
    * Only fields and methods are made here; the field initializers above still run in this
    * constructor, so innerClasses and interfaces start empty too.
    */
   private ClassData(byte marker) {
      this.fields = new ArrayList();
      this.methods = new ArrayList();
   }

   @Override
   public final AnnotationVisitorBase visitAnnotation(String descriptor, boolean visible) {
      AnnotationValueList annotation = new AnnotationValueList(descriptor);
      if (visible) {
         if (this.visibleAnnotations == null) {
            this.visibleAnnotations = new ArrayList(1);
         }

         this.visibleAnnotations.add(annotation);
      } else {
         if (this.invisibleAnnotations == null) {
            this.invisibleAnnotations = new ArrayList(1);
         }

         this.invisibleAnnotations.add(annotation);
      }

      return annotation;
   }
}
