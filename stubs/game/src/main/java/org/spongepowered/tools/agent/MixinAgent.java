// Stand-in for Mixin's weaving: a Java agent that reads the mixin configs named by each fabric.mod.json
// on the classpath and, as a target class loads, merges its mixins into it with ASM. Only what the
// project's mixins use: @Inject at HEAD or TAIL (cancellable), copied fields, methods and lambdas,
// @Shadow members resolved to the target's own, and @Accessor getters on an interface mixin.
package org.spongepowered.tools.agent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class MixinAgent implements ClassFileTransformer, Opcodes {
	private static final String CALLBACK_INFO = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
	private static final String CALLBACK_INFO_RETURNABLE = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";

	/** Target class (internal name) to the bytes of the mixins that apply to it. */
	private final Map<String, List<byte[]>> mixins = new HashMap<>();

	public static void premain(String args, Instrumentation instrumentation) throws IOException {
		MixinAgent agent = new MixinAgent();
		for (URL mod : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
			JsonObject json = read(mod.openStream());
			if (!json.has("mixins")) continue;
			for (JsonElement config : json.getAsJsonArray("mixins")) {
				agent.addConfig(read(ClassLoader.getSystemResourceAsStream(config.getAsString())));
			}
		}
		instrumentation.addTransformer(agent);
	}

	private static JsonObject read(InputStream in) throws IOException {
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	private void addConfig(JsonObject config) throws IOException {
		String pkg = config.get("package").getAsString().replace('.', '/');
		for (String side : new String[] {"mixins", "client"}) {
			if (!config.has(side)) continue;
			for (JsonElement name : config.getAsJsonArray(side)) {
				byte[] bytes;
				try (InputStream in = ClassLoader.getSystemResourceAsStream(pkg + "/" + name.getAsString() + ".class")) {
					bytes = in.readAllBytes();
				}
				ClassNode mixin = new ClassNode();
				new ClassReader(bytes).accept(mixin, ClassReader.SKIP_CODE);
				// Targets come only from @Mixin's value; Mixin's string targets are not read.
				for (Object target : (List<?>) value(annotation(mixin.invisibleAnnotations, "Mixin"), "value")) {
					mixins.computeIfAbsent(((Type) target).getInternalName(), key -> new ArrayList<>()).add(bytes);
				}
			}
		}
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		List<byte[]> applied = mixins.get(className);
		if (applied == null) return null;
		try {
			ClassNode target = new ClassNode();
			new ClassReader(bytes).accept(target, ClassReader.EXPAND_FRAMES);
			for (byte[] mixin : applied) {
				merge(target, mixin);
			}
			ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
			target.accept(writer);
			return writer.toByteArray();
		} catch (RuntimeException e) {
			// A failure shows only as this trace, since the JVM ignores a transformer's exception
			// and loads the class unmixed, where Mixin fails the load.
			e.printStackTrace();
			throw e;
		}
	}

	private static void merge(ClassNode target, byte[] bytes) {
		ClassNode mixin = new ClassNode();
		ClassReader reader = new ClassReader(bytes);
		if ((reader.getAccess() & ACC_INTERFACE) != 0) {
			reader.accept(mixin, 0);
			target.interfaces.add(mixin.name);
			for (MethodNode method : mixin.methods) {
				addAccessor(target, method);
			}
			return;
		}
		// References to the mixin class become references to the target it is merged into.
		reader.accept(new ClassRemapper(mixin, new SimpleRemapper(reader.getClassName(), target.name)), ClassReader.EXPAND_FRAMES);
		for (FieldNode field : mixin.fields) {
			if (annotation(field.invisibleAnnotations, "Shadow") == null) target.fields.add(field);
		}
		for (MethodNode method : mixin.methods) {
			// Constructors and static initialisers are skipped, so initialisers of mixin fields
			// are lost, where Mixin merges them into the target.
			if (method.name.startsWith("<") || annotation(method.invisibleAnnotations, "Shadow") != null) continue;
			target.methods.add(method);
			AnnotationNode inject = annotation(method.invisibleAnnotations, "Inject");
			if (inject == null) continue;
			String at = (String) value((AnnotationNode) value(inject, "at"), "value");
			boolean cancellable = Boolean.TRUE.equals(value(inject, "cancellable"));
			for (Object name : (List<?>) value(inject, "method")) {
				for (MethodNode targetMethod : target.methods) {
					// A name matches every overload; Mixin also accepts a descriptor to pick one.
					if (targetMethod.name.equals(name)) {
						inject(target, targetMethod, method, at, cancellable);
					}
				}
			}
		}
	}

	private static void addAccessor(ClassNode target, MethodNode method) {
		// Each interface mixin method becomes an object getter; Mixin's @Accessor also makes
		// setters and primitive getters.
		String field = (String) value(annotation(method.invisibleAnnotations, "Accessor"), "value");
		MethodNode getter = new MethodNode(ACC_PUBLIC, method.name, method.desc, null, null);
		getter.instructions.add(new VarInsnNode(ALOAD, 0));
		getter.instructions.add(new FieldInsnNode(GETFIELD, target.name, field, Type.getReturnType(method.desc).getDescriptor()));
		getter.instructions.add(new InsnNode(ARETURN));
		target.methods.add(getter);
	}

	/** Calls the handler with the target's arguments and a callback info, at the head or before each return. */
	private static void inject(ClassNode target, MethodNode method, MethodNode handler, String at, boolean cancellable) {
		Type returnType = Type.getReturnType(method.desc);
		boolean returnable = returnType.getSort() != Type.VOID;
		String info = returnable ? CALLBACK_INFO_RETURNABLE : CALLBACK_INFO;
		if (at.equals("HEAD")) {
			int local = method.maxLocals;
			InsnList code = call(target, method, handler, info, cancellable, local);
			LabelNode proceed = new LabelNode();
			code.add(new VarInsnNode(ALOAD, local));
			code.add(new MethodInsnNode(INVOKEVIRTUAL, CALLBACK_INFO, "isCancelled", "()Z"));
			code.add(new JumpInsnNode(IFEQ, proceed));
			if (returnable) {
				code.add(new VarInsnNode(ALOAD, local));
				code.add(new MethodInsnNode(INVOKEVIRTUAL, info, "getReturnValue", "()Ljava/lang/Object;"));
				// Boolean is the only primitive result unboxed; Mixin's CallbackInfoReturnable has
				// a getter per primitive type.
				if (returnType.getSort() == Type.BOOLEAN) {
					code.add(new TypeInsnNode(CHECKCAST, "java/lang/Boolean"));
					code.add(new MethodInsnNode(INVOKEVIRTUAL, "java/lang/Boolean", "booleanValue", "()Z"));
				} else {
					code.add(new TypeInsnNode(CHECKCAST, returnType.getInternalName()));
				}
			}
			code.add(new InsnNode(returnType.getOpcode(IRETURN)));
			code.add(proceed);
			if (!startsWithFrame(method)) {
				code.add(entryFrame(target, method));
			}
			method.instructions.insert(code);
		} else {
			for (AbstractInsnNode insn : method.instructions.toArray()) {
				if (insn.getOpcode() == RETURN) {
					method.instructions.insertBefore(insn, call(target, method, handler, info, cancellable, method.maxLocals));
				}
			}
		}
	}

	private static InsnList call(ClassNode target, MethodNode method, MethodNode handler, String info, boolean cancellable, int local) {
		InsnList code = new InsnList();
		code.add(new TypeInsnNode(NEW, info));
		code.add(new InsnNode(DUP));
		code.add(new LdcInsnNode(method.name));
		code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
		code.add(new MethodInsnNode(INVOKESPECIAL, info, "<init>", "(Ljava/lang/String;Z)V"));
		code.add(new VarInsnNode(ASTORE, local));
		// The handler is called on this with every argument; Mixin also injects into static
		// methods and accepts a handler taking only the callback info.
		code.add(new VarInsnNode(ALOAD, 0));
		int slot = 1;
		for (Type arg : Type.getArgumentTypes(method.desc)) {
			code.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
			slot += arg.getSize();
		}
		code.add(new VarInsnNode(ALOAD, local));
		boolean isPrivate = (handler.access & ACC_PRIVATE) != 0;
		code.add(new MethodInsnNode(isPrivate ? INVOKESPECIAL : INVOKEVIRTUAL, target.name, handler.name, handler.desc));
		return code;
	}

	private static boolean startsWithFrame(MethodNode method) {
		for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null; insn = insn.getNext()) {
			if (insn instanceof FrameNode) return true;
			if (insn.getOpcode() >= 0) return false;
		}
		return false;
	}

	/** The frame at the method's entry: this and the arguments, nothing on the stack. */
	private static FrameNode entryFrame(ClassNode target, MethodNode method) {
		List<Object> locals = new ArrayList<>();
		locals.add(target.name);
		for (Type arg : Type.getArgumentTypes(method.desc)) {
			locals.add(switch (arg.getSort()) {
				case Type.BOOLEAN, Type.BYTE, Type.CHAR, Type.SHORT, Type.INT -> INTEGER;
				case Type.FLOAT -> FLOAT;
				case Type.LONG -> LONG;
				case Type.DOUBLE -> DOUBLE;
				default -> arg.getInternalName();
			});
		}
		return new FrameNode(F_NEW, locals.size(), locals.toArray(), 0, new Object[0]);
	}

	private static AnnotationNode annotation(List<AnnotationNode> annotations, String simpleName) {
		if (annotations == null) return null;
		for (AnnotationNode annotation : annotations) {
			if (annotation.desc.endsWith("/" + simpleName + ";")) return annotation;
		}
		return null;
	}

	private static Object value(AnnotationNode annotation, String name) {
		for (int i = 0; i < annotation.values.size(); i += 2) {
			if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
		}
		return null;
	}
}
