/*
 * Decides which game and Forge classes get patched, and applies the patch steps registered for
 * them. The constructor registers hooks, steps, member mappings and a class filter with
 * NameMapper. Part of that registration happens only when FeatureFlags.optiFineOffAndEnabled is
 * set. isTransformable accepts MC and FORGE classes that have bytes, when their mapped slash name
 * is excluded or has a NameMapper entry. transform then runs the class-level steps once, and for
 * each method it runs the every-method steps, then the steps keyed by method, then those keyed
 * with a descriptor suffix. Afterwards it checks that each registered step is done, resets it, and
 * removes the class from dirtyClasses.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.LaunchProfile;
import miteren.launch.ClassOrigin;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassTransformer implements Transformer
{
	/**
	 * Holds mapped, slash-separated class keys. isTransformable answers true for them, and
	 * transform empties their method and field lists instead of running steps.
	 */
	public static final Set<String>			excludedClasses;
	/**
	 * Set from dirtyClasses.size() at the end of the constructor. transform never changes it, so
	 * it keeps the count taken at registration time.
	 */
	public static int						patchedClassCount;
	public static final Map					parsedCache;

	/** keep going after a failed asm step instead of throwing */
	private static boolean					permissive	= System.getProperty ("miteren.asm.permissive") != null;

	/**
	 * Assigns dirtyClasses before its textual declaration. Java allows a plain assignment to a
	 * later static field here, and since that field has no initializer, the set made in this block
	 * is the one kept.
	 */
	static
	{
		parsedCache = new HashMap<> ();
		dirtyClasses = new HashSet<> ();

		excludedClasses = new HashSet<> ();
	}

	/**
	 * Keys of classes still waiting for a transform pass. transform removes a key after a
	 * successful pass and calls NameMapper.trackedClassDone only when the removal found it, so
	 * each class is reported once.
	 */
	public static final Set<String> dirtyClasses;

	@Override
	public final boolean isTransformable ( String name , ClassOrigin origin , boolean hasBytes )
	{
		// Only MC and FORGE classes are handled, and only when they have bytes; every other
		// case reports not transformable.
		if ( origin == ClassOrigin.MC || origin == ClassOrigin.FORGE )
		{
			if ( hasBytes == false )
			{
				return false;
			}

			// Builds the same key that transform computes: dots become slashes, then
			// NameMapper.mapName is applied. So for "a.b.C" the lookup uses the mapped form of
			// "a/b/C".
			name = name.replace ( '.' , '/' );

			name = NameMapper.mapName ( name );

			// Excluded classes count as transformable even without a step entry, so transform
			// still gets the chance to empty them.
			if ( excludedClasses.contains ( name ) )
			{
				return true;
			}

			// A non-null entry means steps are registered under this key. transform repeats this
			// lookup and returns false when it finds null.
			ClassSteps clazz = NameMapper.getEntry ( name );

			if ( clazz != null )
			{
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Calls NameMapper to register hooks, steps, member mappings and a class filter. transform
	 * finds only what NameMapper holds, so these calls have to run before any class is
	 * transformed.
	 */
	public ClassTransformer ()
	{
		// One array shared by both setAccess calls below; each call receives only the Public flag.
		AccessFlag[] access = { AccessFlag.Public };

		// Everything in this block is registered only when the flag is set. With the flag off,
		// these members get no hooks or steps from here.
		if ( FeatureFlags.optiFineOffAndEnabled )
		{
			NameMapper.hookMember ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "2<6s5_1*K`#KAY_M<?;)&T21Ib)aIL8R]3i<ZWr#" , ReplacementNames.k );

			NameMapper.hookMember ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "A(NvF(=eQs;$MdjgE_dT@=t5;:X$jB<iwn1701e[" , ReplacementNames.v );

			NameMapper.hookMember ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "ph5(]hri?%^Q.v$g]9K&@^]Z*%XUFQ`1O*'*CrOU" , ReplacementNames.M );

			NameMapper.hookInvoke ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "+1DHjD+B8F#:/o.JUNNSN92RdeHDRGStRHK+C4EK" , ">'C@R[VwY`NaX.)8hYsY!4n&uSKEqD?0@/5MoC6J" , ReplacementNames.ag , 1 );

			NameMapper.hookInvoke ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "bmu$>WLHW4`NPokI:9_fppvvQR6@$`-ulR-rvdG#" , "ph5(]hri?%^Q.v$g]9K&@^]Z*%XUFQ`1O*'*CrOU" , ReplacementNames.aW , 1 );

			NameMapper.hookMember ( "caKf_B[Aa:e)JWX*9KYh$5;C!(6d-m`Wh`fgl`P$" , "Ge%m%me%q(&9dEp?TacR-#VA(S=SJV,0jrdi/-D%" , ReplacementNames.ao );

			NameMapper.hookInsn ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "@i!CR.WSdJJF:u(M/C>W8klj`g3$mgX@C<0lU9!&" , HookPatterns.a , ReplacementNames.B , HookReturnDescriptors.c );

			NameMapper.hookMember ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , ":'C'pK%]8cAtN.;;r.24r-E7*Ci87[Ev3@E^tb5n" , ReplacementNames.O );

			NameMapper.addStep ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "*38dXHMJNuQclV9@f_1KtNsSbJd30I`;7:d*^.7?" , new StringTransformer () );

			NameMapper.addStep ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "_:^8XCv-%)BZ38bS57WIUg^i/T]#,HAdoG,:d6I;" , new ConstantPatcher () );

			NameMapper.markMember ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , ">'C@R[VwY`NaX.)8hYsY!4n&uSKEqD?0@/5MoC6J" );

			NameMapper.markMember ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "a3G'gqw:5+NN-pCGPhc^3):/97O66W<osuJIEXR;" );

			NameMapper.addStep ( "$H;p^ll4R<>>NmBKdgq7s6!JP,0SjtgKq#_.2/&s" , "*$%c<AYtF$L_ef<[;%K>]6?`dph@W&2VfbU?A/1G" , new SimpleTransformer () );

			NameMapper.addStep ( ",>3w4u!d1(%JhJRgwe*;D(.g8tcrHX5[6Rq!`QGb" , "Lj.O8GBGjRPY1JTRfuGf;pj$1NwEt>i$[1)#is,H" , new HashTransformer () );
		}

		NameMapper.hookInvoke ( "J(WWr8%mSV*+Gt!A'h$b1sL<i?nV#-/R/Xb;)0E>" , "+1DHjD+B8F#:/o.JUNNSN92RdeHDRGStRHK+C4EK" , ">RDhv!NH9?TFD7gMWb#*=.VkOR&>K9F5#g1kmdkM" , null , 0 );

		NameMapper.hookInvoke ( "J(WWr8%mSV*+Gt!A'h$b1sL<i?nV#-/R/Xb;)0E>" , "+1DHjD+B8F#:/o.JUNNSN92RdeHDRGStRHK+C4EK" , "^nP1c_tVe)U$>[sYD.fpdncv?>5^F1A1PXRoeNrW" , null , 0 );

		NameMapper.hookInvokeDesc ( "*4NAk$;$#B03#=/1NP3eE/;v+aw9X8<=er74Y!.J" , "FS*:f/JaeT[lEKGq54le`AT@ImQ3&c=6GneCwADY" , "&KqiPTAm^ejLPQ[0OEsETj]kdcii^IfW@3jIZn.v" , ReplacementNames.aH , "()Ljava/util/Map;" , 5 );

		{
			// Held in locals so that the FieldInsn given to the InsnHook and the hookField and
			// setAccess calls below all name the same owner. name is used only inside that
			// FieldInsn.
			String owner = "caKf_B[Aa:e)JWX*9KYh$5;C!(6d-m`Wh`fgl`P$";

			String name = "KU>=b=8cIin`A6%kASNU:P%M&UMJbSq!p:@kSZ;Q";

			NameMapper.addStep ( owner , "FS*:f/JaeT[lEKGq54le`AT@ImQ3&c=6GneCwADY" , new InsnHook ( ReplacementNames.A , new FieldInsn ( 181 , owner , name , null ) , "Ljava/util/List;" ) );

			{
				NameMapper.hookField ( owner , "&#mfYD._P^5fA>p<ifB:[@%_XW)n/_kjG.'6Wedw" , ReplacementNames.K );

				NameMapper.hookField ( owner , "MM=!hD4r5eZ6Yul!2JX==;*UN&hc%m5-<1V@9sAD" , ReplacementNames.af );
			}

			{
				NameMapper.setAccess ( owner , "dtU7+IVBgXIg>J+1@mn5ojk-R6k(C3nk#WQD-F`Q" , access );

				NameMapper.setAccess ( owner , "#cN!;0(Wl?0RuZ0lfw?F/9&>>=]*%7m@^uusH%QH" , access );
			}
		}

		// The two ClassLoadSteps mirror each other. Each loads one of miteren/StateContainer and
		// miteren/StateImplementation, with a one-entry map from the other name to its
		// BlockStateContainer counterpart.
		NameMapper.addStep ( "YXK:ek1fU7Y.@X:d>k8)su56N3oPhA(@[/(hl5S!" , "J@#Rj%IW!!ldpK&*=g$UCWv*]QM^[;&*:]Elbbc." , new ClassLoadStep ( "miteren/StateContainer" , Collections.singletonMap ( "miteren/StateImplementation" , "net/minecraft/block/state/BlockStateContainer$StateImplementation" ) ) );

		NameMapper.addStep ( ",[n(?&hOg.A`d;]r7Oj5PB3(KejjV[N*H=c)sLa0" , "J@#Rj%IW!!ldpK&*=g$UCWv*]QM^[;&*:]Elbbc." , new ClassLoadStep ( "miteren/StateImplementation" , Collections.singletonMap ( "miteren/StateContainer" , "net/minecraft/block/state/BlockStateContainer" ) ) );

		NameMapper.addClassFilter ( new ClassFilter () );

		NameMapper.hookInvoke ( "q=iclQ85:E!PKw-M7TDQ,rBo?Ng!R@*cmcPD@`;>" , "VWY$jR2jM32+d>j<j'D_1Uo9mLWOG9JHFSQ_W@K-" , "WG&TcPjY$Qi_BG%FC+haSiN-o2!w[_4g@5&$v>`e" , ReplacementNames.y , 1 );

		NameMapper.hookInsn ( "!w:6]/wWES8/:O/*0O/=-c(AU9neX6Fqi.:>nuc7" , "&j>q-lXCui:I[lW@NXglcN^84r0(4^<*bk:dJjBt" , HookPatterns.a , ReplacementNames.i , HookReturnDescriptors.b );

		NameMapper.hookInvoke ( "r&8n0qlgJRb`nL_:8XUDQ[qr0s-ON3_t432eOV/i" , "jhgJCl#(Ul46d%O)>HOfK0Q)G':wfk]1ad_FsUBZ" , "^;&aJ[YXGc'_]uAjGr.drjY^k$'L0ossf8Du4i1J" , ReplacementNames.Q , 1 );

		NameMapper.hookInvoke ( "pL'bj_`:u.;VGs]`AP;b]BfgMQ>]vvZSB@@I>H_A" , "Vu&Rpj%O8'2Rhb:7A;n=W&G,D?eqS7Opc+a&nTV`" , "[4ndfT$aU=*Q'c<ib*v;K(JR>&2*er:0TI=R[7e-" , ReplacementNames.aU , 1 );

		NameMapper.addStep ( "p]$L=/0FudPcprUa]XqU..mA9K>%Hw>w>Lm7G9f6" , "J@#Rj%IW!!ldpK&*=g$UCWv*]QM^[;&*:]Elbbc." , new ClassLoadStep ( "miteren/R" ) );

		NameMapper.addStep ( "^$pSXh-,_CAqU%(`;4<J<'5@Hn,ipZA,DOJ]=M.=" , "FS*:f/JaeT[lEKGq54le`AT@ImQ3&c=6GneCwADY" , new InterfaceCallRewriter ( "p<2<C[_s:bC7IS,>cBn]K>8<T9SeV>cZi>T`4dfP" , ReplacementNames.t ) );

		// The class passed to InterfaceCallRewriter above also gets a BooleanReturnStep(false),
		// registered under the class-step key that transform runs once per class.
		NameMapper.addStep ( "p<2<C[_s:bC7IS,>cBn]K>8<T9SeV>cZi>T`4dfP" , "J@#Rj%IW!!ldpK&*=g$UCWv*]QM^[;&*:]Elbbc." , new BooleanReturnStep ( false ) );

		NameMapper.hookMember ( "caKf_B[Aa:e)JWX*9KYh$5;C!(6d-m`Wh`fgl`P$" , "&L?GZJ2p/oYvqD4Gi$K/t0Yh9b'V_C?iTeOp&lZu" , ReplacementNames.aQ );

		NameMapper.hookInvoke ( ",>3w4u!d1(%JhJRgwe*;D(.g8tcrHX5[6Rq!`QGb" , "+]nAFUbqrG?s)iulENd)iu20d<UFAh-tf2kEmnOA" , "tnr4;8B5u3u&u?<ZO2A,K6O$lk7m9r92KP&RX/id" , ReplacementNames.av , 1 );

		NameMapper.hookMember ( ",>3w4u!d1(%JhJRgwe*;D(.g8tcrHX5[6Rq!`QGb" , "tnr4;8B5u3u&u?<ZO2A,K6O$lk7m9r92KP&RX/id" , ReplacementNames.av );

		NameMapper.addStep ( "JE]SBAo:sK,sv>1]*sc?10i*c3]1^C@tCTQJfNFt" , "i?5%de^.F<%Lhwpf0uFcH8XFY7p'4=A83tIf<2(1" , new ShadowTransformer () );

		NameMapper.redirectMember ( ",>3w4u!d1(%JhJRgwe*;D(.g8tcrHX5[6Rq!`QGb" , "+]nAFUbqrG?s)iulENd)iu20d<UFAh-tf2kEmnOA" , "&2?Wt?^BF]P/<dvpsuWpr8iP[n3A>p0<S4u][H45" , "p4/+C#k#QsVt%MoJ!6Y!klkva9r<#^1p9aEP(1Yk" );

		NameMapper.redirectMember ( ",>3w4u!d1(%JhJRgwe*;D(.g8tcrHX5[6Rq!`QGb" , "p4/+C#k#QsVt%MoJ!6Y!klkva9r<#^1p9aEP(1Yk" , "&2?Wt?^BF]P/<dvpsuWpr8iP[n3A>p0<S4u][H45" , ":PZM=_v[=I01dN4Im'v`a7kO23dSfE^.nOf93k7h" );

		NameMapper.redirectMember ( ",>3w4u!d1(%JhJRgwe*;D(.g8tcrHX5[6Rq!`QGb" , "][reccD3uG`_N!3DBT+@<WlE!o&[q!O'_C?UH)=t" , "&2?Wt?^BF]P/<dvpsuWpr8iP[n3A>p0<S4u][H45" , "a$sol^[ju*YHC'!@PG<lgJ-^YAfo^4d:J@;bD+18" );

		NameMapper.redirectMember ( ",>3w4u!d1(%JhJRgwe*;D(.g8tcrHX5[6Rq!`QGb" , "G4r'NSDpZ.XQ0t:it>agkDje4&0>lE4:s@c^rn2H" , "&2?Wt?^BF]P/<dvpsuWpr8iP[n3A>p0<S4u][H45" , "&V)F4*TN?=hO,iwl=^`h:lIu+%;Zg<-Iu`OJM#_g" );

		NameMapper.addStep ( "IQ+%4'BH@>/(4U%)k>)LG,T908sYOSi8eEYe*ZD:" , "J@#Rj%IW!!ldpK&*=g$UCWv*]QM^[;&*:]Elbbc." , new ClassLoadStep ( "miteren/aX" ) );

		// Three mapMember calls with a null mapping on this owner come first. Then three
		// hookSrgField calls hook its int fields (descriptor "I") by SRG name.
		NameMapper.mapMember ( "Hsb,uikJH.WO1[@UYFFk]H4Wsa7n6%099=6nPa)a" , ":3#rjJvDJhr'qX7H8JKo,a6vh8KiO)fAqA]:-YWh" , (String) null );

		NameMapper.mapMember ( "Hsb,uikJH.WO1[@UYFFk]H4Wsa7n6%099=6nPa)a" , "(dEk1BU']+^63/_85E)M[43W!lP>JgBRb]vD1(%," , (String) null );

		NameMapper.mapMember ( "Hsb,uikJH.WO1[@UYFFk]H4Wsa7n6%099=6nPa)a" , "4>g(ERPco>K5$4?S.rTh!e`oL0Qc+!-S(v57b;1&" , (String) null );

		NameMapper.hookSrgField ( "Hsb,uikJH.WO1[@UYFFk]H4Wsa7n6%099=6nPa)a" , "field_177997_b" , "I" );

		NameMapper.hookSrgField ( "Hsb,uikJH.WO1[@UYFFk]H4Wsa7n6%099=6nPa)a" , "field_177998_c" , "I" );

		NameMapper.hookSrgField ( "Hsb,uikJH.WO1[@UYFFk]H4Wsa7n6%099=6nPa)a" , "field_177996_d" , "I" );

		NameMapper.mapMember ( "g%/2N-wE]!b+i->]7Z>Ek;ugPm5op@ad__l6HHom" , "0M!YPm0mQT9`e?FQ2CDcOGj+?J]ihWk[D!lbn6ke" , (String) null );

		NameMapper.mapMember ( "g%/2N-wE]!b+i->]7Z>Ek;ugPm5op@ad__l6HHom" , ">[/e3]WFXv`]doaatXw0_'-X4)-WRNYkC[a!])vQ" , (String) null );

		NameMapper.mapMember ( "g%/2N-wE]!b+i->]7Z>Ek;ugPm5op@ad__l6HHom" , "7J#9`L*.q8JEqdH1+,2b%mTJ,+7AA8=;]3l%_!^." , (String) null );

		NameMapper.markMember ( "g%/2N-wE]!b+i->]7Z>Ek;ugPm5op@ad__l6HHom" , "+Mv&q_D=s!F%:cvqNj(I0e!P)_wbSEp,'S6%!*v!" );

		NameMapper.markMember ( "g%/2N-wE]!b+i->]7Z>Ek;ugPm5op@ad__l6HHom" , "t6/aV*KI]l3Nt=Ftpv4PpPRXbiA@*Sj4btP:]V5k" );

		NameMapper.markMember ( "g%/2N-wE]!b+i->]7Z>Ek;ugPm5op@ad__l6HHom" , "IA?[8oaV8EZ2aDYMNG.*[5ou,1gi62F>pN1Bu)1X" );

		{
			// FieldLoadRemover is registered under the key that transform reads as its
			// every-method list. It therefore runs on each method of this class before that
			// method's own steps.
			NameMapper.addStep ( "Hsb,uikJH.WO1[@UYFFk]H4Wsa7n6%099=6nPa)a" , "+1DHjD+B8F#:/o.JUNNSN92RdeHDRGStRHK+C4EK" , new FieldLoadRemover () );

			NameMapper.hookMember ( "caKf_B[Aa:e)JWX*9KYh$5;C!(6d-m`Wh`fgl`P$" , "rE?6cJTSb=9d='OQW;JaAmdOe5=j:I5P(K8p%9?R" , ReplacementNames.ar );

			NameMapper.addStep ( "J(WWr8%mSV*+Gt!A'h$b1sL<i?nV#-/R/Xb;)0E>" , "%gbagNpr+V5eI^5$GSfQYVi9M8*mA[u8E2dqFD:+" , new CatchInjector () );

			// Profiling is switched on last, after every registration in this constructor.
			if ( LaunchProfile.enableProfile () )
			{
				NameMapper.profile ();
			}
		}

		// patchedClassCount records how many classes are tracked once all registration has finished.
		patchedClassCount = dirtyClasses.size ();
	}

	@Override
	public final boolean transform ( String name , ClassData clazz )
	{
		// Uses the same key as isTransformable: the dotted name in slash form, then mapped.
		String classKey = NameMapper.mapName ( name.replace ( '.' , '/' ) );

		// excluded classes are emptied instead of transformed
		if ( excludedClasses.contains ( classKey ) )
		{
			// Clearing both lists leaves the class with no methods or fields. true is returned
			// without running any step.
			clazz.methods.clear ();

			clazz.fields.clear ();

			return true;
		}

		ClassSteps ref = NameMapper.getEntry ( classKey );

		// With no registered entry, the class is left untouched and false is returned.
		if ( ref == null )
		{
			return false;
		}

		try
		{
			List<ExecutionStep> list;

			// Class-level key. The ClassLoadStep and BooleanReturnStep registrations use it, and
			// their steps run once, with a null method, before any method step.
			String classSteps = "J@#Rj%IW!!ldpK&*=g$UCWv*]QM^[;&*:]Elbbc.";

			if ( ( list = NameMapper.getSteps ( ref , classSteps , false ) ) != null )
			{
				for ( ExecutionStep step : list )
				{
					step.execute ( clazz , null );
				}
			}

			// Fetched once outside the loop, so the same list runs first on every method, before
			// that method's name-specific steps.
			List<ExecutionStep> everyMethodSteps = NameMapper.getSteps ( ref , "+1DHjD+B8F#:/o.JUNNSN92RdeHDRGStRHK+C4EK" , false );

			for ( MethodInfo method : (List<MethodInfo>) clazz.methods )
			{
				if ( everyMethodSteps != null )
				{
					for ( ExecutionStep step : everyMethodSteps )
					{
						step.execute ( clazz , method );
					}
				}

				// Steps for a method are looked up twice. The first lookup uses the mapped owner,
				// name and descriptor key. The second uses that key with NameMapper.descSuffix of
				// the descriptor appended. Both lists run when present, in that order.
				String key = NameMapper.methodKey ( clazz.name , method.name , method.desc );

				if ( ( list = NameMapper.getSteps ( ref , NameMapper.mapName ( key ) ,  false ) ) != null )
				{
					for ( ExecutionStep step : list )
					{
						step.execute ( clazz , method );
					}
				}

				if ( ( list = NameMapper.getSteps ( ref , NameMapper.mapName ( key + NameMapper.descSuffix ( method.desc ) ) , false ) ) != null )
				{
					for ( ExecutionStep step : list )
					{
						step.execute ( clazz , method );
					}
				}
			}
		}

		catch ( Throwable e )
		{
			// Any failure, Errors included, is logged with the class name and rethrown wrapped. As
			// a result, the step-completion check below does not run for this class.
			String msg = String.format ( "error while transforming %s" , name );

			AsmUtil.logMessage ( FcBootstrap.core , msg, e );

			throw new RuntimeException ( msg , e );
		}

		// Every step registered for this class must report done after the pass. A step that never
		// matched is logged, and throws unless miteren.asm.permissive is set.
		for ( Object item : new NestedListSet ( ref ) )

		{
			Map.Entry next = (Map.Entry) item;

			ExecutionStep step = (ExecutionStep) next.getValue ();

			if ( !step.isDone () )

			{
				String out = String.format ( "asm error %s %s %s" , name , NameMapper.formatKey ( (String) next.getKey () ) , step );

				AsmUtil.logMessage ( FcBootstrap.core , out );

				if ( !permissive )

				{
					throw new RuntimeException ( out );
				}
			}

			// Reset comes after the check so the step starts clean for the next class. Without
			// permissive mode, an unfinished step throws before reaching this line.
			step.reset();
		}

		// Reached only when no unfinished step threw, so a class whose check failed stays in
		// dirtyClasses.
		if ( dirtyClasses.remove ( classKey ) )
		{
			NameMapper.trackedClassDone ();
		}

		return true;
	}

}
